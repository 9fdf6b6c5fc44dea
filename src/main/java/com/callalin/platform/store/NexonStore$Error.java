package com.callalin.platform.store;

/**
 * Why NexonStore.initialize failed: the code and message of the enter request or the vendor setup.
 */
public class NexonStore$Error {
    private final int errorCode;
    private final String errorMessage;
    private final String description;

    public NexonStore$Error(int errorCode, String errorMessage, String description) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.description = description;
    }

    public int getCode() {
        return errorCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    public String getDescription() {
        return description;
    }
}
