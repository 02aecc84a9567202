// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
package com.maticoo.sdk.utils.error;

public class InternalError {
    private final String message;

    public InternalError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "InternalError: " + message;
    }
}
