/*
 * Signs a user in with a Google account, or binds or unbinds one, then passes the account details
 * to the server through the base adapter. login and bind set jumpType and call loginOrBind, which
 * opens the Google sign-in screen. The result comes back through onActivityResult, which builds a
 * map of account fields and hands it to doLoginFromService. jumpType is shared state: it is read
 * again when results arrive to choose the map keys, the views, the toasts and which listener is
 * notified, so it must be set before the sign-in screen is launched.
 */
package com.common.account.adapter;

import app.login.callback.CallbackHost;
import app.login.callback.UnbindImgCallback;
import app.login.callback.LoginCallback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.login.LoginManager2;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

import app.login2.BaseLoginAdapter;
import app.login2.LoginAdapter;
import account.login.LoginManager;


public class LoginGoogleAdapter extends BaseLoginAdapter implements LoginAdapter {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult; results that
     * carry any other code are ignored here.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * 0 means login and 1 means bind; every later branch compares against exactly these two
     * values.
     */
    private int jumpType = 0; // 登录0 绑定1

    @Override
    public void login(String account, String token) {
        // Unlike bind, login forwards the credentials to the base adapter before the sign-in
        // screen opens.
        super.login(account, token);
        jumpType = 0;
        log(" 进入GOOGLE登录");
        loginOrBind();
    }

    @Override
    public void bind(String account, String token) {
        log(" 绑定google");
        jumpType = 1;
        loginOrBind();
    }

    @Override
    public void unBind(final String id, final String unionId, final String userId) {
        log("解绑google");
        // Set to 1 so that each notifyClose in this flow reports bind mode.
        jumpType = 1;
        showView("login_un_bind", userId, new UnbindImgCallback() {
            @Override
            public void onConfirm() {
                showView("loading_login_tag");
                // The loading view opened just above is closed together with the confirmation view
                // in each of the three server outcomes.
                unBindFromService(id, unionId, new LoginCallback() {
                    @Override
                    public void onSuccess(LoginResultBean loginResultBean) {
                        log(" 解绑成功");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyUnBindSuccess(loginResultBean);
                    }

                    @Override
                    public void onFail(String msg, String code) {
                        finishView("login_un_bind", "loading_login_tag");
                        showToast(LoginManager.getInstance().getStringRes("jh_dl_fail"));
                        notifyClose(jumpType, code);
                        log("解绑失败");
                    }

                    public void onCancel() {
                        log(" 解绑Cancel11");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyClose(jumpType);
                    }

                    @Override
                    public void offLine() {
                        log(" 解绑offLine");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyClose(jumpType);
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
                // When no confirmation UI can be shown, the unbind goes ahead as if the user had
                // confirmed.
                onConfirm();
            }

            @Override
            public String unbindImg() {
                return "login_google_nobg";
            }
        });
    }

    @Override
    public String loginType() {
        return LoginFormat.GOOGLE.getLoginType();
    }

    @Override
    public int getType() {
        return LoginFormat.GOOGLE.getType();
    }

    @Override
    public int getSubType() {
        return LoginFormat.GOOGLE.getSubType();
    }

    private void loginOrBind() {
        loadActivity();
        // Bind shows only a loading view, while login shows the status view that later displays
        // success or failure.
        if(jumpType != 0){
            showView("loading_login_tag");
        }else{
            showView("login_status_tag");
        }
        // Registers this adapter to receive the sign-in result; without it, onActivityResult would
        // not get the RC_SIGN_IN result.
        LoginManager2.getInstance().setActivityResultAdapter(this);
        // 配置 Google 登录选项
        googleLogout();
        // Default sign-in options supply the account ID, display name and photo URL that
        // onActivityResult reads.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        log("doLogin");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        safedkStartActivityForResult(mActivity, signInIntent, RC_SIGN_IN);
    }

    private void doLoginFromService(HashMap<String, Object> data) {
        // jumpType is passed through so the server call knows whether this is a login or a bind.
        loginSfFromService(jumpType, data, new LoginCallback() {
            @Override
            public void onSuccess(final LoginResultBean loginResultBean) {
                // Skipped when the adapter is no longer active, so no toast, view or listener is
                // touched.
                if (isActive()) {
                    if(jumpType == 1){
                        showToast(LoginManager.getInstance().getStringRes("jh_bind_suc"));
                        notifyBindSuccess(loginResultBean);
                    }else{
                        // For login, the listener is told of success only after the success view
                        // is dismissed, or at once when there is no UI.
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
            }

            @Override
            public void onFail(String msg, String code) {
                log("loginFail code" + code + " msg " + msg);
                // Only server code "-4" sets changeNotice; in bind mode it swaps the generic
                // failure toast for the change notice.
                boolean changeNotice = "-4".equals(code) ? true : false;
                showFailView(changeNotice, msg, code);
            }

            public void onCancel() {
                log(" onCancel");
                // Cancel and offline only close the views; no success or failure listener is
                // called.
                finishView("loading_login_tag", "login_status_tag");
            }

            @Override
            public void offLine() {
                log(" offLine");
                finishView("loading_login_tag", "login_status_tag");
            }
        });
    }

    /**
     * Used for local sign-in failures, which have no server code, so "0" is sent as the code.
     */
    private void showFailView(String msg) {
        showFailView(false, msg, "0");
    }

    private void showFailView(boolean changeNotice, String msg, String code){
        if(!isActive()){
            log("showFailView mContext null");
            return;
        }
        finishView("loading_login_tag", "login_status_tag");
        // Bind failures end with a toast and notifyBindFailed; login failures go to the failure
        // status view with the message and code.
        if(jumpType == 1 ){
            if(changeNotice){
                showToast(LoginManager.getInstance().getStringRes("jh_change_notice"));
            }else{
                showToast(LoginManager.getInstance().getStringRes("jh_dl_fail"));
            }
            notifyBindFailed(code);
        }else{
            showFailStatusView(msg, code);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                log("onActivityResult account " + account);
                // Both openId and unionId are filled from the same account ID.
                String openId = account.getId();
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("openId", openId);
                Uri icon = account.getPhotoUrl();
                // The photo URL is optional, so the icon key is absent when the account has none.
                if (icon != null) {
                    hashMap.put("icon", icon.toString());
                }
                String unionId = account.getId();
                hashMap.put("unionId", unionId);
                String name = account.getDisplayName();
                // Bind sends the display name as userName; login sends it under both nickname and
                // name.
                if (jumpType==1) {
                    hashMap.put("userName", name);
                }else{
                    hashMap.put("nickname", name);
                    hashMap.put("name", name);
                }
                log(" openId " + openId);
                log(" icon " + icon);
                log(" unionId " + unionId);
                log(" name " + name);
                doLoginFromService(hashMap);
            } catch (ApiException e) {
                String message = e.getMessage();
                if (message != null) {
                    message.isEmpty();
                }
                // Any sign-in failure, including the user backing out of the Google screen, ends
                // here with a generic message and code "0".
                showFailView("google ApiException");
            }
        }
    }

    private void googleLogout(){
        log("logout");
        // Built with the same default options as loginOrBind, so signOut acts on the account the
        // sign-in flow uses.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        googleSignInClient.signOut();
    }

    // Logs the call and starts the activity only when an intent is given
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
