package com.common.common.login;

import app.login.LoginManager2;
import app.login.LoginManager3;
import callback.ResultCallback;

/**
 * The login entry of the first account system (1.0): the result goes to the caller's
 * ResultCallback, code 1 with the user as JSON or 2 with the reason. A forced login opens the
 * login page again until the user is logged in.
 */
public class LoginManager {
    private static volatile LoginManager instance;
    private ResultCallback listener;
    private boolean forceLogin;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void startLogin(boolean forceLogin, ResultCallback listener) {
        this.forceLogin = forceLogin;
        this.listener = listener;
        LoginManager3.getInstance().setLegacyMode(true);
        LoginManager2.getInstance().login();
    }

    public void onLoginResult(int code, String result) {
        if (code != 1 && forceLogin) {
            LoginManager2.getInstance().login();
            return;
        }
        if (listener != null) {
            listener.onResult(code, result);
        }
    }
}
