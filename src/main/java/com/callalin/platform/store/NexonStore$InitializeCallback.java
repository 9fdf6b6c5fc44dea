package com.callalin.platform.store;

/**
 * A null error means the store is initialized.
 */
public interface NexonStore$InitializeCallback {
    void onInitialized(NexonStore$Error error);
}
