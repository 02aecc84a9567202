// Stand-in for the Facebook SDK (Facebook Login is a sign-in service and is not rebuilt here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
