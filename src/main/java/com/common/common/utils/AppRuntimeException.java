package com.common.common.utils;

/**
 * A failure the framework reports with a message for the user, such as a failed connection.
 */
public class AppRuntimeException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message is all it carries.
     */
    public AppRuntimeException(String message) {
        super(message);
    }
}
