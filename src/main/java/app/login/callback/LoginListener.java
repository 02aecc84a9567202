package app.login.callback;

import android.content.Context;

/**
 * Listener of the main login page: the login type the user picked, plus both dismissal methods
 * from CallbackHost.
 */
public interface LoginListener extends CallbackHost {
    /**
     * loginType is the type the user picked on the page.
     */
    void onLoginClick(Context context, String loginType);
}
