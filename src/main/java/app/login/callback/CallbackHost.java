/*
 * Declares two dismissal hooks that several listener interfaces here extend.
 */
package app.login.callback;

public interface CallbackHost {

    void onDisMiss();

    void onNoUiMiss();
}
