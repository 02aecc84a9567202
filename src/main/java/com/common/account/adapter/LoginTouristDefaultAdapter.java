/*
 * Logs in as a guest by calling the server with no credentials and showing a status view for the
 * result. On success or failure the loading view is closed and a success or fail status view is
 * shown. The listener is notified only once that view is dismissed, or right away when there is no
 * UI. Cancel and offline close the loading view without notifying anyone.
 */
package com.common.account.adapter;

import app.login.callback.CallbackHost;
import app.login.callback.LoginCallback;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import app.login2.BaseLoginAdapter;

/**
 * 游客登录
 *
 */
public class LoginTouristDefaultAdapter extends BaseLoginAdapter {

    @Override
    public void login(String account, String token) {
        // The account and token go only to the base adapter; the server call below takes no
        // credentials.
        super.login(account, token);
        doLoginServer();
    }

    @Override
    public String loginType() {
        return LoginFormat.TU.getLoginType();
    }

    @Override
    public int getType() {
        return LoginFormat.TU.getType();
    }

    @Override
    public int getSubType() {
        return LoginFormat.TU.getSubType();
    }

    private void doLoginServer() {
        loginFromService(new LoginCallback() {
            @Override
            public void onSuccess(final LoginResultBean loginResultBean) {
                // When the adapter is no longer active, the result is dropped and no listener is
                // notified.
                if (isActive()) {
                    finishView("loading_login_tag");
                    showView("login_status_tag", "success", new CallbackHost() {
                        @Override
                        public void onDisMiss() {
                            log("成功");
                            notifyLoginSuccess(loginResultBean);
                        }
                        @Override
                        public void onNoUiMiss() {
                            onDisMiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(final String msg, final String code) {
                if(isActive()){
                    finishView("loading_login_tag");
                    showView("login_status_tag", "fail", new CallbackHost() {
                        @Override
                        public void onDisMiss() {
                            // Failure is reported before notifyClose, so listeners see the failure
                            // first.
                            notifyLoginFail(msg, code);
                            notifyClose();
                        }
                        @Override
                        public void onNoUiMiss() {
                            onDisMiss();
                        }
                    });
                }
            }

            public void onCancel() {
                log(" onCancel");
                finishView("loading_login_tag");
            }

            @Override
            public void offLine() {
                log(" offLine");
                finishView("loading_login_tag");
            }
        });
    }
}
