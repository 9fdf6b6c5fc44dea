package com.lanlevel.nxsignal.networking;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.storage.NxStorageSaveTask;
import com.lanlevel.nxsignal.storage.NxStorageSaveTaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NxHttpService {
    private static final String TAG = "NxHttpService";

    private static NxHttpService sharedInstance = null;

    public static synchronized NxHttpService getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxHttpService();
        }
        return sharedInstance;
    }

    /**
     * Posts jsonBody to url on the calling thread, which is the event handler's serial queue, so
     * batches go out one at a time and in order.
     */
    public void sendPostJson(String url, String jsonBody, NxHttpTaskHandler handler, Object companionData) {
        new NxHttpTask(url, jsonBody, handler, companionData).run();
    }

    /**
     * Streams a download into a storage file: NxStorage.streamFile hands it the save task, which
     * it runs at once, copying the source into the file.
     */
    public static class FileStreamer implements NxStorageSaveTaskHandler {
        private final String savePath;
        private final InputStream source;

        public FileStreamer(String savePath, InputStream source) {
            this.savePath = savePath;
            this.source = source;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setStorageTask(NxStorageSaveTask storageTask) {
            storageTask.run();
        }

        @Override
        public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask nxStorageSaveTask) {
            try {
                OutputStream out = nxStorageSaveTask.getRawStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = source.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                NxLogger.error(TAG, "[FileStreamer] Streaming %s failed: %s", savePath, e.getMessage());
            }
        }

        @Override
        public void handleFailedSaveTaskCallback(NxStorageSaveTask nxStorageSaveTask) {
            NxLogger.error(TAG, "[FileStreamer] Task %s failed.", nxStorageSaveTask.getLocalPath());
        }
    }
}
