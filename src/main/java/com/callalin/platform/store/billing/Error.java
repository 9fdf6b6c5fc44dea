/*
 * Holds a store error's code, message and description. Instances come from the two createError
 * factories, or from subclasses such as StampApiError through the protected constructor.
 */
package com.callalin.platform.store.billing;

/**
 * A store error: a numeric code with a message and a description.
 */
public class Error {
    private final int code;
    private final String message;
    private final String description;

    protected Error(int code, String message, String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    public static Error createError(Constants.ErrorCode errorCode) {
        // The code's message fills both text fields, e.g. ParameterInvalidError prints as
        // {code:100013, message:parameter is invalid, description:parameter is invalid}.
        return new Error(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
    }

    public static Error createError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "{code:" + code + ", message:" + message + ", description:" + description + "}";
    }
}
