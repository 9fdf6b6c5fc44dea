package com.lanlevel.nxsignal.storage;

import android.content.Context;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService.FileStreamer;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.queue.DrainStrategy;
import com.lanlevel.nxsignal.queue.NxTaskStatus;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.io.File;

/**
 *  NxStorage는 시스템이 NxStorageTask를 생성할 때 비동기 작업을 지원합니다.
 *
 * NxStorage supports async operations when the systems creates NxStorageTasks.
 */
public class NxStorage {
    public static final String STORAGE_FILE_PATH = "NxStorage";
    /**
     * This is the key of the shared SERIAL queue, so all tasks added by this class run one at a
     * time in the order added.
     */
    private static final String DISPATCH_QUEUE_NAME = "io.Nexon.Storage.Queue";
    private static final String TAG = "NxStorage";

    private static NxStorage sharedInstance = null;

    private boolean storageSetup = false;
    private String pathOfStorageFile;
    private DispatchQueue internalQueue;

    public static synchronized NxStorage getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxStorage();
        }

        return sharedInstance;
    }

    public static String appendPathComponent(final String path, final String component) {
        // The parts are joined with a single slash and nothing is normalized. For example, "a/"
        // and "b" give "a//b".
        return path + "/" + component;
    }

    private NxStorage() {
        // No flush interval is set, so each add() drains the queue immediately.
        internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DrainStrategy.SERIAL);
        // Queues start paused, and tasks added before this call would never run.
        internalQueue.setPauseState(false);
        // Setup can fail here when no activity is available yet. Every public method calls
        // setupStorage() again before creating a task.
        setupStorage();
    }

    /**
     * 스토리지를 빌드합니다.
     *
     * Builds the storage
     */
    private synchronized boolean setupStorage() {
        // After one success the path is fixed and setup is never redone.
        if (!storageSetup) {
            try {
                Context context = NxAndroidHelper.getInstance().getMainActivity().getApplicationContext();
                // A null context leaves storageSetup false, so the next call tries again.
                if (context != null) {
                    // For example, "<filesDir>" becomes "<filesDir>/NxStorage".
                    pathOfStorageFile = appendPathComponent(context.getFilesDir().getPath(), STORAGE_FILE_PATH);
                    new File(pathOfStorageFile).mkdirs();
                    storageSetup = true;
                }
            } catch (Exception e) {
                NxLogger.error(TAG, "[setupStorage] Failed to setup storage: %s", e.getMessage());
                storageSetup = false;
            }
        }

        return storageSetup;
    }


    /**
     * 스토리지 시스템에 대한 파일 저장을 시작합니다.
     *
     * This will initiate file saving into the storage system.
     *
     * 저장 작업은 내부 대기열에 추가되며 즉시 실행되지 않을 수 있습니다.
     *
     * The save task is added to the internal queue and may not run immediately.
     *
     * @param key 파일을 저장할 키.
     *
     * The key to save the file to
     * @param handler 설정된 저장 핸들러
     * @return NxStorageSaveTask
     */
    public NxTaskStatus saveToFile(final String key, NxStorageSaveTaskHandler handler) {
        setupStorage();
        // pathOfStorageFile stays null until setup has succeeded once.
        NxStorageSaveTask saveTask = new NxStorageSaveTask(pathOfStorageFile, key, handler);
        internalQueue.add(saveTask);
        return saveTask;
    }

    /**
     * 스토리지 서브 시스템에서 파일을 로드합니다.
     *
     * Loads the file from the storage subsystem.
     *
     * 핸들러를 통해 로드 작업이 완료되면 성공 또는 실패 콜백을 받습니다.
     *
     * Upon completion of the load operation through the handler, One receives a successful or failed callback.
     *
     * @param key    The key to load
     * @param handler The task handler
     * @param companionData 로드와 관련이 있는 데이터
     * @return NxStorageLoadTask
     */
    public NxTaskStatus loadFromFile(final String key, NxStorageLoadTaskHandler handler, Object companionData) {
        setupStorage();
        NxStorageLoadTask loadTask = new NxStorageLoadTask(pathOfStorageFile, key, handler, companionData);
        internalQueue.add(loadTask);
        return loadTask;
    }

    /**
     * 파일 스트리머에 저장 작업을 연결
     *
     * Attaches a save task to the file streamer
     *
     * @param streamer 저장 경로와 핸들러를 제공하는 파일 스트리머
     * The file streamer providing the save path and handler
     */
    public void streamFile(FileStreamer streamer) {
        setupStorage();
        NxStorageSaveTask saveTask = new NxStorageSaveTask(pathOfStorageFile, streamer.getSavePath(), streamer);
        // The task is not queued here. The streamer holds it and decides when it runs.
        streamer.setStorageTask(saveTask);
    }
}
