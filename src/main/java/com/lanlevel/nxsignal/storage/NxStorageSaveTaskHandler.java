package com.lanlevel.nxsignal.storage;

/**
 * Receives the result of an NxStorageSaveTask. The success callback writes while the file is open.
 */
public interface NxStorageSaveTaskHandler {
    void handleSuccessfulSaveTaskCallback(NxStorageSaveTask nxStorageSaveTask);

    void handleFailedSaveTaskCallback(NxStorageSaveTask nxStorageSaveTask);
}
