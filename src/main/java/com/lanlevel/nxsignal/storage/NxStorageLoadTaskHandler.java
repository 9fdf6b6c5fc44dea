package com.lanlevel.nxsignal.storage;

/**
 * Receives the result of an NxStorageLoadTask. The success callback reads while the file is open.
 */
public interface NxStorageLoadTaskHandler {
    void handleSuccessfulLoadTaskCallback(NxStorageLoadTask nxStorageLoadTask);

    void handleFailedLoadTaskCallback(NxStorageLoadTask nxStorageLoadTask);
}
