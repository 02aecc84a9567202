/*
 * Adds one completion hook to the two inherited dismissal hooks.
 */
package app.login.callback;

public interface CompleteCallback extends CallbackHost {
    void onComplete();
}
