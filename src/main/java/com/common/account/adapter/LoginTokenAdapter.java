/*
 * Logs in by sending a token from the caller to the server and reports the outcome to the login
 * listener. Success is reported straight away. Failure is reported, and the loading view closed,
 * only while the adapter is still active.
 */
package com.common.account.adapter;

import app.login.callback.LoginCallback;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import app.login2.BaseLoginAdapter;
import app.login2.LoginAdapter;

public class LoginTokenAdapter extends BaseLoginAdapter implements LoginAdapter {

    @Override
    public void login(String account, String token) {
        super.login(account, token);
        // The account argument is not used here; only the token reaches the server.
        loginFromService(token, new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                log(" 登录成功");
                notifyLoginSuccess(loginResultBean);
            }

            @Override
            public void onFail(String msg, String code) {
                log(" 登录失败 loginFail code" + code + " msg " + msg);
                if(isActive()){
                    notifyLoginFail(msg, code);
                    finishView("loading_login_tag");
                }
            }

            // Cancel and offline only log, so the loading view stays open and no listener is told.
            public void onCancel() {
                log(" onCancel");
            }

            @Override
            public void offLine() {
                log(" offLine");
            }
        });

    }

    @Override
    public String loginType() {
        return LoginFormat.ATM.getLoginType();
    }

    @Override
    public int getType() {
        return LoginFormat.ATM.getType();
    }

    @Override
    public int getSubType() {
        return LoginFormat.ATM.getSubType();
    }


}
