package com.callalin.platform.store.billing.api;

import com.callalin.platform.store.billing.Error;

/**
 * An error of a stamp server request: the server's error_code, error and error_description, or a
 * client-side code when the request could not be sent or read.
 */
public class StampApiError extends Error {
    public StampApiError(int code, String message, String description) {
        super(code, message, description);
    }
}
