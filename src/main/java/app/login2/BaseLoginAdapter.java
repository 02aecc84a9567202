/*
 * Base for login adapters that hand login, bind and unbind requests to LoginNetUtils and pass the
 * results on to LoginManager2 and to on-screen status views. Each request helper builds a
 * parameter map stamped with getType and getSubType. It then checks connectivity through
 * hasNetWork and passes the map on only when a network is reported. Result notifiers forward to
 * LoginManager2, and some of them post through runOnUi first. Views are found by tag in the decor
 * view of mActivity, which loadActivity fills lazily from the top activity and then keeps.
 */
package app.login2;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.common.account.bean.LoginResultBean;
import com.common.common.net.NetworkUtils;

import app.login.LoginManager2;
import app.login.callback.CallbackHost;
import app.login.callback.JumpHandler;
import app.login.callback.LoginDecisionCallback;
import app.login.callback.LoginCallback;
import account.login.LoginNetUtils;

import java.util.HashMap;
import account.login.LoginManager;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public abstract class BaseLoginAdapter extends JumpHandler implements LoginTypeInfo {
    public abstract int getType();
    public abstract int getSubType();

    // Activity used to find tagged views and to run UI work. Once it is set, loadActivity never
    // replaces it, even after that activity finishes.
    public Activity mActivity;

    @Override
    public void init(Application application) {
    }

    // This hook and the three below have empty bodies, so an adapter that does not override them
    // ignores these calls.
    public void login(String phone, String yzm) {

    }

    public void logout(Activity activity) {

    }
    public void bind(String openId, String yzm) {

    }

    public void unBind(String openId, String yzm, String reason) {

    }
    // A null or empty network type counts as offline. In that case it shows the network-error
    // string, closes the loading and status views, and fails the callback with code -1, so the
    // caller's callback has already been answered when this returns false.
    private boolean hasNetWork(LoginCallback callback){
        String type = NetworkUtils.getNetworkType(UserApp.curApp());
        boolean b =TextUtils.isEmpty(type);
        if(b){
            showToast(LoginManager.getInstance().getStringRes("jh_net_error_code"));
            finishView(new String[]{"loading_login_tag","login_status_tag"});
            callback.onFail("网络异常", "-1");
        }
        return !b;
    }

    // The type argument picks the loginByType route, while the map's "type" entry always comes
    // from getType, so the two values can differ.
    public void loginFromService(int type, String openId, String unionPassword, LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        params.put("openId", openId);
        params.put("unionPassword", unionPassword);
        if(hasNetWork(callback)){
            LoginNetUtils.getInstance().loginByType(type, params, callback);
        }

    }

    // Token login through loginVersion3 with the flag set to true. The overload below makes the
    // same call with false and no token.
    public void loginFromService(String token, LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("type", getType());
        params.put("subType", getSubType());
        if(hasNetWork(callback)){
            LoginNetUtils.getInstance().loginVersion3(true, params, callback);
        }
    }


    public void loginFromService(LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        if(hasNetWork(callback)){
            LoginNetUtils.getInstance().loginVersion3(false, params, callback);
        }
    }

    // Writes type and subType into the caller's own map, overwriting any entries with those keys,
    // before handing it to loginByType.
    public void loginSfFromService(int type, HashMap<String, Object> params, LoginCallback callback) {
        params.put("type", getType());
        params.put("subType", getSubType());
        if(hasNetWork(callback)){
            LoginNetUtils.getInstance().loginByType(type, params, callback);
        }
    }


    // When hasNetWork reports no network, nothing is sent and the callback fails as described
    // there.
    public void unBindFromService(String openId, String unionId, LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        params.put("openId", openId);
        params.put("unionId", unionId);
        if(hasNetWork(callback)){
            LoginNetUtils.getInstance().removeBind(params, callback);
        }

    }

    // Every adapter log line is prefixed with "ILoginAdapter " so these entries can be picked out
    // in the login log.
    public void log(String msg) {
        LoginManager.logLogin("ILoginAdapter " + msg);
    }

    //业务异常
    public void notifyLoginFail(String s, String code) {
        // The report is posted to the UI thread, through the cached Activity when one is set.
        loadActivity();
        // loadActivity runs first, so the report goes through the cached activity when one exists
        // and through a main-looper Handler otherwise.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().onLoginFail(s, code);
            }
        });
    }

    //业务结果
    public void notifyLoginSuccess(LoginResultBean loginResultBean) {

        // The activity is cached before posting so that both runOnUi and the later finishView can
        // use it.
        loadActivity();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().onLoginSuccess(loginResultBean);
                // The main loading view is closed only after the manager has received the success.
                finishView(new String[]{"loading_main_tag"});
            }
        });
    }


    // Action type 0 closes login, and any other value takes the default bind close. The
    // two-argument overload then fires a second notification with user id "0": type 0 gives two
    // notifyCloseLogin calls, and type 1 gives notifyCloseBindDefault and then
    // notifyCloseBind("0").
    public void notifyClose(int actionType) {
        if (actionType == 0) {
            LoginManager2.getInstance().notifyCloseLogin();
        } else {
            LoginManager2.getInstance().notifyCloseBindDefault();
        }
        notifyClose(actionType, "0");
    }

    // Posts the login close to the UI thread, whereas the int overloads call the manager on the
    // calling thread.
    public void notifyClose() {

        loadActivity();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().notifyCloseLogin();
            }
        });
    }

    // Calls the manager directly on the calling thread; type 0 closes login and any other type
    // closes the bind for userId.
    public void notifyClose(int actionType, String userId) {
        if (actionType == 0) {
            LoginManager2.getInstance().notifyCloseLogin();
        } else {
            LoginManager2.getInstance().notifyCloseBind(userId);
        }
    }

    // Several notifiers from here on call the manager directly on the caller's thread, with no
    // posting to the UI thread.
    public void notifyBindFailed(String reason) {
        LoginManager2.getInstance().onBindFail(reason);
    }

    public void notifyUnBindSuccess(LoginResultBean result) {
        finishView(new String[]{"loading_login_tag","login_status_tag"});
        LoginManager2.getInstance().onUnbindSuccess(result);
    }

    // Closes the loading and status views, then reports the bind to the manager through
    // onLoginResult.
    public void notifyBindSuccess(LoginResultBean result) {
        finishView(new String[]{"loading_login_tag","login_status_tag"});
        LoginManager2.getInstance().onLoginResult(result);
    }

    // A successful replacement reaches the manager as onBindSuccess, with the message and the
    // originExist flag passed through unchanged.
    public void notifyChangeSuccess(LoginResultBean result, String s, boolean originExist) {
        LoginManager2.getInstance().onBindSuccess(result, s, originExist);
    }

    public void notifyChangeFailed(String reason, boolean originExist, String accept) {
        LoginManager2.getInstance().onReplaceFail(reason, originExist, accept);
    }

    // May cache the top activity as a side effect. Returns false when there is no activity or when
    // the cached one is finishing.
    public boolean isActive() {
        loadActivity();
        return mActivity != null && !mActivity.isFinishing();
    }

    // Returns at once when there is no activity. On the UI thread each tag is looked up in the
    // decor view, and only views that implement StatusView are finished. For example, with the
    // tags "loading_login_tag" and "login_status_tag", whichever of the two is on screen is
    // finished and the other is skipped.
    public void finishView(String... tags) {
        loadActivity();
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String tag : tags) {
                    View phoneLogin = mActivity.getWindow().getDecorView().findViewWithTag(tag);
                    if (phoneLogin instanceof StatusView) {
                        ((StatusView) phoneLogin).finish();
                    }
                }
            }
        });
    }

    // Puts the phone into the openId entry and adds only type, without subType, before handing the
    // map to setUnionPassword.
    public void getYzmFromService(String phone, LoginCallback callback) {
        log("LoginServerResult " + callback.getClass().getSimpleName());
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", phone);
        params.put("type", getType());
        if(hasNetWork(callback)){
            LoginNetUtils.getInstance().setUnionPassword(params, callback);
        }

    }

    // Sets mActivity only while it is null, and only to a top activity that exists and is not
    // finishing. Otherwise the field stays null and the next call tries again.
    public void loadActivity() {
        if (mActivity != null) {
            return;
        }
        Activity activity = UserAppHelper.getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            mActivity = activity;
        }
    }

    // With no cached activity, a new main-looper Handler posts the runnable, so the work still
    // runs on the main thread.
    private void runOnUi(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // Toasts are suppressed while the login UI is disabled.
    public void showToast(String string) {
        if (LoginManager2.getInstance().isLoginUiEnabled()) {
            LoginManager.getInstance().showToast(string);
        }
    }


    // The shorter overloads default the parameter to "" and the listener to null.
    public StatusView showView(String tag) {
        return showView(tag, "");
    }

    public StatusView showView(String tag, String param) {
        return showView(tag, param, null);
    }

    // Returns whatever StatusView the login UI's openPageWithListener gives back for this tag.
    public StatusView showView(String tag, String param, CallbackHost uiListener) {
        return LoginManager2.getInstance().getLoginUi().openPageWithListener(tag, param, uiListener);
    }
    // Code "-4" starts the existing-account flow. Any other code shows the failure status page.
    // Once that page is dismissed, or immediately when no UI is shown, the failure is reported and
    // login is closed.
    public void showFailStatusView(final String message,final String code) {
        if ("-4".equals(code)) {
            // 账号已存在
            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                // With the login UI enabled, the phone and email entry pages are closed and a
                // decision page asks what to do about the existing account.
                finishView(new String[]{"phone_login_tag","email_login_tag"});
                showView("bind_fail_exist_account", "", new LoginDecisionCallback() {
                    @Override
                    public void onAgree() {
                        // Agree marks the user id as pending in LoginNetUtils and reopens the
                        // login page.
                        LoginNetUtils.getInstance().setUserIdPending(true);
                        LoginManager2.getInstance().showLoginPage(true);
                    }

                    @Override
                    public void onReject() {
                        // Reject shows a loading view and repeats the last login. A further
                        // failure re-enters this method with its code, so another "-4" shows the
                        // decision page again.
                        showView("loading_login_tag");
                        LoginNetUtils.getInstance().reloginWithLastParams(new LoginCallback() {
                            @Override
                            public void offLine() {
                                finishView(new String[]{"loading_login_tag"});
                            }

                            @Override
                            public void onFail(String message, String code) {
                                finishView(new String[]{"loading_login_tag"});
                                showFailStatusView(message,code);
                            }

                            @Override
                            public void onSuccess(final LoginResultBean result) {
                                finishView(new String[]{"loading_login_tag"});
                                // Success is reported only once the status page is dismissed. When
                                // no UI is shown, onNoUiMiss calls onDisMiss directly.
                                showView("login_status_tag", "success", new CallbackHost() {
                                    @Override
                                    public void onNoUiMiss() {
                                        onDisMiss();
                                    }

                                    @Override
                                    public void onDisMiss() {
                                        log("成功");
                                        notifyLoginSuccess(result);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onDisMiss() {
                        // Closing the decision page without choosing also reopens the login page.
                        LoginManager2.getInstance().showLoginPage(true);
                    }

                    @Override
                    public void onNoUiMiss() {
                    }
                });
            } else {
                // With the login UI disabled, the decision page is skipped and the last login is
                // repeated straight away, with the same success and failure handling as Reject.
                log("start direct login");
                showView("loading_login_tag");
                LoginNetUtils.getInstance().reloginWithLastParams(new LoginCallback() {
                    @Override
                    public void offLine() {
                        finishView(new String[]{"loading_login_tag"});
                    }

                    @Override
                    public void onFail(String message, String code) {
                        finishView(new String[]{"loading_login_tag"});
                        showFailStatusView(message,code);
                    }

                    @Override
                    public void onSuccess(final LoginResultBean result) {
                        finishView(new String[]{"loading_login_tag"});
                        showView("login_status_tag", "success", new CallbackHost() {
                            @Override
                            public void onNoUiMiss() {
                                onDisMiss();
                            }

                            @Override
                            public void onDisMiss() {
                                log("成功");
                                notifyLoginSuccess(result);
                            }
                        });
                    }
                });
            }
        } else {
            log("showFailStatusView");
            // onNoUiMiss delegates to onDisMiss, so the failure is still reported and login closed
            // when the UI layer shows nothing.
            LoginManager2.getInstance().getLoginUi().openPageWithListener("login_status_tag", "fail", new CallbackHost() {
                @Override
                public void onNoUiMiss() {
                    onDisMiss();
                }

                @Override
                public void onDisMiss() {
                    log("失败");
                    notifyLoginFail(message, code);
                    notifyClose();
                }
            });
        }
    }
    // Opens the success status page and reports the success only after it is dismissed, or
    // immediately when no UI is shown.
    public void showSuccessStatusView(final LoginResultBean result) {
        log("showSuccessStatusView");
        LoginManager2.getInstance().getLoginUi().openPageWithListener("login_status_tag", "success", new CallbackHost() {
            @Override
            public void onNoUiMiss() {
                onDisMiss();
            }

            @Override
            public void onDisMiss() {
                log("登录成功");
                notifyLoginSuccess(result);
            }
        });
    }
}
