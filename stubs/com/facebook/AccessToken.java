// Stand-in for the Facebook SDK (Facebook Login is a sign-in service and is not rebuilt here).
package com.facebook;

/**
 * The token of the signed-in Facebook user.
 */
public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
