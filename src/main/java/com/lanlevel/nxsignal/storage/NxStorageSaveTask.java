package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

/**
 * 저장 장치에 바이트를 저장하는 방법을 제공합니다.<br>
 *
 * Supplies a way to save bytes into a storage system.
 *
 * {@link NxStorageTask NxStorageTask} 하위 클래스.<br>
 *
 * Subclass of {@link NxStorageTask NxStorageTask}.
 */
public class NxStorageSaveTask extends NxStorageTask {
    private static final String TAG = "NxStorageSaveTask";
    private NxStorageSaveTaskHandler handler;

    /**
     * Starting at 1 keeps the progress division from dividing by zero before saveBytes() sets a
     * size.
     */
    private long finalSaveSize = 1;                 //File size 를 계산하는데 사용되는 1;
    private FileOutputStream rawStream;
    private File fileHandle;
    private FileChannel fileInfo;
    private boolean valid = false;
    private float percentSaved = (float) 0.0;
    private long lastUpdate = 0;

    NxStorageSaveTask(final String path, final String key, NxStorageSaveTaskHandler handler) {
        super(StorageTaskType.SAVE, path, key);
        this.handler = handler;
    }

    /**
     * 쓰레드 외부에서 안전하게 대기열 처리 작업을 실행할 수 있습니다.
     *
     * Allows thread-safe external threads to run queue processing operations.
     */
    @Override
    public void run() {
        forceOneRunOnObjectAtATime();
    }

    /**
     * 개체에서 한 번에 하나씩만 실행되도록 합니다.
     *
     * Ensures that only one run on the object goes at a time
     */
    private synchronized void forceOneRunOnObjectAtATime() {
        if (handler != null) {
            try {
                // This opens the file at the task's path for writing
                this.fileHandle = new File(this.getPath());
                // The file is created or truncated, not appended to. A missing parent directory
                // throws FileNotFoundException.
                this.rawStream = new FileOutputStream(this.fileHandle);
                this.fileInfo = this.rawStream.getChannel();

                // The handler must write during the success callback, because the finally block
                // closes the stream as soon as the callback returns.
                this.valid = true;
                //The handler writes its data while the stream is open
                handler.handleSuccessfulSaveTaskCallback(this);
            } catch (FileNotFoundException e) {
                valid = false;
                NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                notifyFailed();
            } catch (Exception e) {
                valid = false;
                NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                // The failure callback also fires when the success callback itself throws.
                notifyFailed();
            } finally {
                if (rawStream != null) {
                    try {
                        // Once this runs, writes through saveBytes() or getRawStream() throw
                        // IOException; one in saveBytes() makes the task invalid and fails it.
                        rawStream.close();
                    } catch (IOException e) {
                        NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                    }
                }
            }
        }
    }

    private void notifyFailed() {
        try {
            handler.handleFailedSaveTaskCallback(this);
        } catch (Exception e) {
            // Handler exceptions are only logged, so run() still reaches the finally block.
            NxLogger.error(TAG, "[notifyFailed] " + e.getMessage());
        }
    }

    /**
     * 파일을 저장하는 진행률을 백분율로 가져옵니다.
     *
     * Gets the percentage at which the file is being saved
     *
     */
    @Override
    public float getPercentStatus() {
        // A task still waiting in the queue has no file open yet and shows 0.
        if (this.fileInfo != null && System.currentTimeMillis() - lastUpdate > 1000) {
            try {
                // The result is bytes written over the size of the last saveBytes() array. For
                // example, 512 of 2048 gives 0.25.
                this.percentSaved = (float) this.fileInfo.position() / this.finalSaveSize;
            } catch (IOException e) {
                NxLogger.error(TAG, "[getPercentStatus] " + e.getMessage());
            }
            // This limits the channel query to at most once per second.
            lastUpdate = System.currentTimeMillis();
        }

        return this.percentSaved;
    }

    /**
     * 파일 저장 작업에 텍스트를 UTF8로 씁니다.
     *
     * Writes text as UTF8 to the file save operation
     *
     * @param saveString 파일을 저장하는 텍스트
     * The text to save the file as
     */
    public void saveString(final String saveString) {
        // A null string writes nothing and leaves the size unchanged.
        if (null != saveString) {
            try {
                saveBytes(saveString.getBytes("UTF8"));
            } catch (UnsupportedEncodingException e) {
                NxLogger.error(TAG, "[saveString] " + e.getMessage());
            }
        }
    }

    /**
     * Saves a byte array to the stream
     *
     * @param saveBytes The bytes to save to stream
     */
    public void saveBytes(byte[] saveBytes) {
        if (null != saveBytes) {
            // Only this call's length is recorded, and earlier calls are not added to it.
            this.finalSaveSize = saveBytes.length;

            try {
                rawStream.write(saveBytes);
            } catch (IOException e) {
                NxLogger.error(TAG, "[saveBytes] " + e.getMessage());
                valid = false;
                notifyFailed();
            }
        }
    }

    /**
     * Gets the raw output stream
     *
     * @return OutputStream
     */
    public OutputStream getRawStream() {
        return this.rawStream;
    }

    /**
     * Returns true if this save task is valid, false otherwise.
     *
     * @return boolean
     */
    public boolean isValid() {
        return this.valid;
    }
}
