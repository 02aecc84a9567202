/*
 * Adds agree and reject hooks to the two inherited dismissal hooks.
 */
package app.login.callback;

public interface LoginDecisionCallback extends CallbackHost {
    void onAgree();
    void onReject();
}
