package com.callalin.platform.store;

/**
 * Thrown when the store is used or configured wrongly: not initialized, a missing permission or a
 * client id of the wrong form.
 */
public class NexonStoreException extends RuntimeException {
    public NexonStoreException(String message) {
        super(message);
    }
}
