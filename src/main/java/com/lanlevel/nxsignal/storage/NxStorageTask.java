package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.queue.NxTaskStatus;

/**
 * One file operation of NxStorage, run on its serial queue. The file is key under path.
 */
public abstract class NxStorageTask implements Runnable, NxTaskStatus {
    enum StorageTaskType {
        LOAD,
        SAVE
    }

    private final StorageTaskType type;
    private final String path;
    private final String key;

    NxStorageTask(StorageTaskType type, String path, String key) {
        this.type = type;
        this.path = path;
        this.key = key;
    }

    /**
     * @return the full path of the file
     */
    public String getPath() {
        return NxStorage.appendPathComponent(path, key);
    }

    /**
     * @return the file's key within the storage folder
     */
    public String getLocalPath() {
        return key;
    }
}
