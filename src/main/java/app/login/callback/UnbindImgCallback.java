/*
 * Adds a confirm hook and a string-returning hook to the dismissal hooks.
 */
package app.login.callback;

public interface UnbindImgCallback extends CallbackHost {
    String unbindImg();
    void onConfirm();
}
