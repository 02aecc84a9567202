package com.common.newstatistic;

/**
 * Misuse of the statistics SDK found in debug mode.
 */
class NDDebugException extends RuntimeException {
    /**
     * Unchecked, so any SDK call can throw it without declaring it.
     */
    NDDebugException(String message) {
        super(message);
    }
}
