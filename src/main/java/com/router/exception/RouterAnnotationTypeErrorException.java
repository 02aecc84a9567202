package com.router.exception;

/**
 * Thrown when a provider is registered against a route in a way the route does not allow, such as
 * a second provider for a single route.
 */
public class RouterAnnotationTypeErrorException extends RuntimeException {

    /**
     * Unchecked, so registration code can throw it without declaring it.
     */
    public RouterAnnotationTypeErrorException(String message) {
        super(message);
    }
}
