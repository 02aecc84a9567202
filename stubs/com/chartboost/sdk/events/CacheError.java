// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.events;

public class CacheError {
    private final Exception exception;

    public CacheError(String message) {
        this.exception = new Exception(message);
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "CacheError: " + exception.getMessage();
    }
}
