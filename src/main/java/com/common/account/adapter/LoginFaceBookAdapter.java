/*
 * Runs Facebook login, bind and unbind on top of BaseLoginAdapter helpers for views, toasts and
 * server calls. login and bind set jumpType and share loginOrBind. That method checks the app's
 * Facebook resources, shows a status or loading view, registers this adapter for activity results
 * and starts a read-permission login. Results reach the CallbackManager through onActivityResult.
 * On success, a Graph "me" request yields the user's name, which goes to the server with the user
 * id through doLoginFromService. jumpType then picks bind toasts and notifications or the login
 * status view.
 */
package com.common.account.adapter;

import app.login.callback.CallbackHost;
import app.login.callback.LoginCallback;
import app.login.callback.UnbindImgCallback;

import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

import app.login2.BaseLoginAdapter;
import app.login2.LoginAdapter;

import org.json.JSONObject;


import app.login.LoginManager2;

public class LoginFaceBookAdapter extends BaseLoginAdapter implements LoginAdapter {
    /**
     * A new CallbackManager is created on each loginOrBind; onActivityResult forwards to it only
     * once a flow has started.
     */
    private CallbackManager mFaceBookCallBack;
    private String appId;
    /**
     * 0 means login and 1 means bind or unbind. It selects the views shown, the keys that carry
     * the name, and the notifications sent on success or failure.
     */
    private int jumpType = 0;
    /**
     * Reset at the start of each flow and set when a result returns through onActivityResult.
     */
    private boolean isBack = false;

    private String appKey;

    @Override
    public int getType() {
        return LoginFormat.FB.getType();
    }

    /**
     * Shows an unbind confirmation built from content and the login_fb_nobg image. Confirming
     * shows a loading view and asks the server to unbind id and unionId. Every server outcome
     * removes both views; a failure also shows a toast and passes the code to notifyClose.
     */
    @Override
    public void unBind(String id, String unionId, String content) {
        log("解绑fb");
        // Unbind uses the bind value, so close notifications report type 1.
        jumpType = 1;
        showView("login_un_bind",content, new UnbindImgCallback() {
            @Override
            public void onConfirm() {
                showView("loading_login_tag");
                unBindFromService(id, unionId, new LoginCallback() {
                    @Override
                    public void offLine() {
                        log(" 解绑offLine");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyClose(jumpType);
                    }

                    public void onCancel() {
                        log(" 解绑Cancel11");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyClose(jumpType);
                    }

                    @Override
                    public void onFail(String errorInfo, String code) {
                        finishView("login_un_bind", "loading_login_tag");
                        showToast(account.login.LoginManager.getInstance().getStringRes("jh_dl_fail"));
                        notifyClose(jumpType, code);
                        log("解绑失败");
                    }

                    @Override
                    public void onSuccess(LoginResultBean tokenBean) {
                        log(" 解绑成功");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyUnBindSuccess(tokenBean);
                    }
                });
            }

            @Override
            public void onDisMiss() {
                log(" 解绑Cancel22");
                notifyClose(jumpType);
            }

            @Override
            public void onNoUiMiss() {
                // Without a UI to confirm, unbinding goes ahead as if the user had confirmed.
                onConfirm();
            }

            @Override
            public String unbindImg() {
                return "login_fb_nobg";
            }
        });
    }

    @Override
    public void bind(String id, String unionId) {
        jumpType = 1;
        log(" 绑定facebook");
        loginOrBind();

    }

    @Override
    public void login(String id, String unionId) {
        jumpType = 0;
        log(" 进入 fb 登录");
        loginOrBind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" 代理返回 onActivityResult ");
        isBack = true;
        if (mFaceBookCallBack != null) {
            mFaceBookCallBack.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String loginType() {
        return LoginFormat.FB.getLoginType();
    }

    @Override
    public int getSubType() {
        return LoginFormat.FB.getSubType();
    }

    private void loginOrBind() {
        isBack = false;
        // initKey already shows its own failure view and toast, so returning here needs no further
        // cleanup.
        if (!initKey()) {
            return;
        }
        // Bind shows a loading view, while login shows the status view, which later also displays
        // success.
        if (jumpType != 0) {
            showView("loading_login_tag");
        } else {
            showView("login_status_tag");
        }
        // Registering here lets Login3Activity fetch this adapter and forward onActivityResult and
        // onNewIntent to it.
        LoginManager2.getInstance().setActivityResultAdapter(this);
        // The Facebook LoginManager reports into this CallbackManager only after onActivityResult
        // forwards the result to it.
        mFaceBookCallBack = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFaceBookCallBack, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                log("登录取消");
                // Cancel and error both report code "0": for bind that means a failure toast and
                // notifyBindFailed, and for login the fail status view.
                showFailView("登录失败：用户取消", "0");
            }

            @Override
            public void onError(FacebookException e) {
                if (e != null) {
                    log("登录失败：code:" + e.getMessage());
                } else {
                    log("登录失败：code: null");
                }
                showFailView("登录失败,FacebookException:", "0");
            }

            @Override
            public void onSuccess(final LoginResult loginResult) {
                log("Facebook---login---onSuccess---loginResult:" + loginResult.toString());
                // The user id from the access token serves as both openId and unionId and also
                // builds the icon URL; the Graph response supplies only the name.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            String openId = loginResult.getAccessToken().getUserId();
                            HashMap<String, Object> parmer = new HashMap<>();
                            parmer.put("openId", openId);
                            String icon = "http://graph.facebook.com/" + openId + "/picture?type=large";
                            parmer.put("unionId", openId);
                            parmer.put("icon", icon);
                            log(" openId " + openId);
                            log(" icon " + icon);
                            log(" unionId " + openId);
                            try {
                                String name = object.getString("name");
                                // Binding sends the name as userName, while login sends it as both
                                // nickname and name.
                                if (jumpType == 1) {
                                    parmer.put("userName", name);
                                } else {
                                    parmer.put("nickname", name);
                                    parmer.put("name", name);
                                }
                                log(" name " + name);
                            } catch (Exception e) {
                                log(" Exception " + "用户信息json 异常111 " + e);
                                showFailView(" Exception " + "用户信息json 异常111 ", "0");
                                return;
                            }
                            doLoginFromService(parmer);
                        } else {
                            log(" Exception " + "用户信息 为空111");
                            showFailView(" Exception " + "用户信息 为空111", "0");
                        }
                    }
                });
                request.hcJ();
            }
        });

        // Uses mActivity, which initKey loads through loadActivity; the result returns through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    /**
     * Looks up facebook_app_id and fb_login_protocol_scheme by resource name. A missing resource,
     * an empty value or the value "1" fails the check with a toast and a fail view, and the method
     * returns false.
     */
    private boolean initKey() {
        loadActivity();
        // A lookup that returns 0 means the string resource is not defined in the app, and is
        // treated as empty.
        int fbAppId = mActivity.getResources().getIdentifier("facebook_app_id", "string", mActivity.getPackageName());
        appId = fbAppId == 0 ? null : mActivity.getString(fbAppId);
        log("appId:" + appId);
        if (TextUtils.isEmpty(appId) || "1".equals(appId)) {
            showFailView("appId 为空 or appId = 1","0");
            showToast("facebook_app_id null");
            return false;
        }

        int fbSchemeId = mActivity.getResources().getIdentifier("fb_login_protocol_scheme", "string", mActivity.getPackageName());
        appKey = fbSchemeId == 0 ? null : mActivity.getString(fbSchemeId);
        log("fbSchemeId:" + appKey);
        if (TextUtils.isEmpty(appKey) || "1".equals(appKey)) {
            showToast("fb_login_protocol_scheme null");
            showFailView("appKey 为空 or appKey = 1", "0");
            return false;
        }
        log("Facebook---login---fbAppId:" + fbAppId + ",fbSchemeId:" + fbSchemeId);
        return true;
    }

    private void showFailView(String msg, String code) {
        showFailView(false, msg, code);
    }


    /**
     * Does nothing when isActive() is false; otherwise it first removes both progress views. A
     * bind shows jh_change_notice if changeNotice is set, or jh_dl_fail if not, and then calls
     * notifyBindFailed. A login shows the fail status view with msg and code.
     */
    private void showFailView(boolean changeNotice, String msg, String code) {
        if (!isActive()) {
            log("showFailView mContext null");
            return;
        }
        finishView("loading_login_tag", "login_status_tag");
        if (jumpType == 1) {
            if (changeNotice) {
                showToast(account.login.LoginManager.getInstance().getStringRes("jh_change_notice"));
            } else {
                showToast(account.login.LoginManager.getInstance().getStringRes("jh_dl_fail"));
            }
            notifyBindFailed(code);
        } else {
            showFailStatusView(msg, code);
        }
    }

    /**
     * Sends the collected fields to the server together with jumpType. Offline and cancel only
     * remove the progress views and send no notification.
     */
    private void doLoginFromService(HashMap<String, Object> params) {
        loginSfFromService(jumpType, params, new LoginCallback() {
            @Override
            public void offLine() {
                log(" offLine");
                finishView("loading_login_tag", "login_status_tag");
            }

            public void onCancel() {
                log(" onCancel");
                finishView("loading_login_tag", "login_status_tag");
            }

            @Override
            public void onFail(String errorInfo, String code) {
                log("loginFail code" + code + " msg " + errorInfo);
                // Only code "-4" switches the bind failure toast to jh_change_notice; login
                // failures show the fail status view either way.
                boolean isDeviceBlock = "-4".equals(code);

                showFailView(isDeviceBlock, errorInfo, code);
            }

            @Override
            public void onSuccess(final LoginResultBean tokenBean) {
                if (isActive()) {
                    if (jumpType == 1) {
                        showToast(account.login.LoginManager.getInstance().getStringRes("jh_bind_suc"));
                        notifyBindSuccess(tokenBean);
                    } else {
                        // Login success is reported only when the success view is dismissed, or at
                        // once when there is no UI.
                        showView("login_status_tag", "success", new CallbackHost() {
                            @Override
                            public void onDisMiss() {
                                log("成功");
                                notifyLoginSuccess(tokenBean);
                            }

                            @Override
                            public void onNoUiMiss() {
                                onDisMiss();
                            }
                        });
                    }
                }
            }
        });
    }

}
