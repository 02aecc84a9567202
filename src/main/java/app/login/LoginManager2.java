/*
 * Coordinates account login as a lazily created singleton: it picks a login adapter by type
 * string, opens and closes tagged pages through a LoginPageManager, and forwards every outcome to
 * LoginManager3. A login starts at login(), loginWithoutUi() or loginWithTypeAndKey(), and
 * adapters report back through onLoginSuccess, onLoginFail, onBindSuccess and the other callbacks.
 * Those callbacks save the token and a Gson JSON copy of the user data in PrefsStore. The shared
 * state is the in-memory userInfo, the loggingIn flag (it blocks a second login() and makes
 * getLoginStatus report 0), lastLoginType for statistics, and a lazily read cache of saved user
 * info. Most outcomes also send a statistics event through OnlineConfig, chosen by index into
 * statEventNames.
 */
package app.login;

import app.login2.ConfigurableLoginAdapter;
import app.login2.DialogView;
import app.login2.BaseLoginAdapter;
import app.login2.StatusView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.login.callback.JumpHandler;
import app.login.callback.ValidateCallback;
import app.login.callback.LoginListener;
import app.login.callback.LoginCallback;
import app.login.callback.CompleteCallback;
import app.login.callback.PhoneCallback;
import app.login.callback.BindCallback;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginKey;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.common.common.OnlineConfig;
import com.common.common.login.UserInfo;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.PrefsStore;
import com.google.gson.Gson;

import account.login.LoginKeyLoader;
import account.login.LoginNetUtils;
import account.login.LoginLaunchAtomicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import login.LoginAdapterCache;
import login.LoginPageManager;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class LoginManager2 {
    /**
     * In-memory login data. It is null before login and after clearLocalUserInfo, and each login,
     * bind or unbind success replaces it with the response data, which may itself be null.
     */
    public LoginDateBean userInfo;
    private LoginPageManager loginUi = null;
    private LoginAdapterCache loginAdapters = new LoginAdapterCache();
    /**
     * Filled by initAppKeys and keyed by login type string. Once either of the two checked types
     * has an entry, the loader is not called again.
     */
    private HashMap<String, LoginKey> appKeys = new HashMap<>();
    private String defaultLoginType = "4";
    private int retryCount = 0;
    /**
     * Set when an adapter login is handed off, then used as the type name in the success and
     * failure statistics. The initial "-1" stays until the first handed-off login.
     */
    private String lastLoginType = "-1";
    private DialogView userSecurityDialog;
    private DialogView cancellationDialog;
    /**
     * Set by onLoginSuccess: true only when the new data's user id equals the id held just before
     * it.
     */
    private boolean sameUser = false;
    /**
     * Source of saved user info: getToken falls back to its synchronous read, and getUserInfo
     * returns its local copy.
     */
    private LoginLaunchAtomicUtil userProvider = new LoginLaunchAtomicUtil();
    /**
     * Loaded lazily by getToken the first time the saved token is empty. It is cleared on logout
     * and after each login success, so the next lookup sees an empty map and not stale values.
     */
    private Map<String, Object> cache;
    /**
     * Adapter that is waiting for an Activity result. onActivityResult consumes it once, and
     * login() and loginWithoutUi() reset it when a new attempt starts.
     */
    private BaseLoginAdapter activityResultAdapter;
    /**
     * Loading page opened before a logout or account-cancellation request; callbacks close it
     * again by the "loading_login_tag" tag.
     */
    private StatusView dialog;
    /**
     * True from the start of a login attempt until a success, failure, cancel, close or token
     * expiry clears it. While it is set, login() returns at once and getLoginStatus reports 0.
     */
    private boolean loggingIn = false;
    /**
     * Listener handed to the main login page. Dismissing the page counts as a user cancel, and
     * tapping a type starts that adapter's login with a null token.
     */
    public LoginListener loginListener = new LoginListener() {

        @Override
        public void onNoUiMiss() {
        }

        @Override
        public void onDisMiss() {
            log(" 取消登录");
            notifyCancelLogin();
        }

        @Override
        public void onLoginClick(Context context, String str) {
            log("点击登录" + str);
            // A null token here tells the adapter to do a fresh login and not a saved-token login.
            loginWithAdapter(null, str);
        }
    };
    /**
     * Listener for the user security page; each button either starts an adapter action or opens a
     * confirmation page.
     */
    public BindCallback securityListener = new BindCallback() {
        @Override
        public void onChangeAccount() {
            // The user id is marked pending before the login page opens, and passing true removes
            // the TU type from the offered list.
            LoginNetUtils.getInstance().setUserIdPending(true);
            showLoginPage(true);
        }

        @Override
        public void onLogoutClick() {
            log(" 点击退出登录");
            // The confirmation page needs a live top activity; without one the click does nothing.
            if (findActivity() == null) {
                return;
            }
            // The no-UI path logs out directly, while onConfirm first opens the loading page so
            // that the logout callbacks have something to close by tag.
            loginUi.openPageWithListener("login_out_tag", "", new PhoneCallback() {
                @Override
                public void onNoUiMiss() {
                    if (isActivityAvailable()) {
                        log(" 开始退出登录");
                        logout();
                    }
                }

                @Override
                public void onConfirm() {
                    log("onConfirm");
                    if (isActivityAvailable()) {
                        log(" 开始退出登录");
                        dialog = loginUi.openPageWithListener("loading_login_tag", "", null);
                        logout();
                    }
                }

                @Override
                public void onDisMiss() {
                    log("onCancel");
                    // Cancelling closes the confirmation page first and then the security page
                    // underneath it.
                    hideLoginPages(new String[]{"login_out_tag"});
                    closeUiPage("user_security_tag");
                }
            });
        }

        @Override
        public void onBindClick(String type) {
            log(" 点击绑定");
            BaseLoginAdapter loginAdapter = getAdapter(type);
            log("type:" + type + " login adapter:" + loginAdapter);
            if (loginAdapter != null && isActivityAvailable()) {
                // The bind request carries an empty first argument and the current token, which
                // getToken may have read from the cache.
                loginAdapter.bind("", getToken());
            }
        }

        @Override
        public void onUnbindClick(String type, String id, String imgUrl, String nickName) {
            BaseLoginAdapter loginAdapter = getAdapter(type);
            log(" 点击解绑/更换");
            if (type.equals(LoginFormat.PHONE.getLoginType())) {
                loadingShown = true;
            } else {
                loadingShown = false;
            }
            // The id and image URL are joined with a comma only for the log line; the adapter
            // receives them separately.
            String nickName2 = id + "," + imgUrl;
            log("type:" + type + " id:" + nickName2 + " login adapter:" + loginAdapter);
            Activity activity2 = findActivity();
            if (loginAdapter != null && activity2 != null) {
                loginAdapter.unBind(id, imgUrl, nickName);
            }
        }

        @Override
        public void onCancellationClick() {
            log(" 点击注销页面");
            showCancellationDialog();
        }

        @Override
        public void onDisMiss() {
            log(" 关闭");
            // Closing the security page is reported to LoginManager3 so that the caller learns the
            // user center is gone.
            LoginManager3.getInstance().onUserCenterClosed();
        }

        @Override
        public void onNoUiMiss() {

        }
    };
    private boolean loadingShown = false;
    /**
     * Event names indexed by the int passed to sendStatEvent, sendAccountEvent and sendLoginEvent.
     * For example, 3 is the login-success event, 5 the failure event and 10 the logout-success
     * event, so the order of the entries must not change.
     */
    private String[] statEventNames = {
            "dbt_jh_login_dlg_show",
            "dbt_jh_login_dlg_cancle",
            "dbt_jh_login_start",
            "dbt_jh_login_success",
            "dbt_jh_login_cancle",
            "dbt_jh_login_failed",
            "dbt_jh_login_bind_success",
            "dbt_jh_login_bind_failed",
            "dbt_jh_login_replace_success",
            "dbt_jh_login_replace_failed",
            "dbt_jh_login_out_success",
            "dbt_jh_login_out_failed",
            "dbt_jh_login_offsite"
    };
    /**
     * Display names picked by AdTagEncoder.getLoginTypeIndex in sendLoginEvent; that method's
     * index must stay within this array.
     */
    private String[] loginTypeNames = {
            "游客",
            "手机",
            "邮箱",
            "QQ",
            "微信",
            "Facebook",
            "谷歌",
            "huawei",
            "Line",
            "谷歌游戏"
    };

    private void sendStatEvent(int eventIndex) {
        // Every event sent by this class passes the same {1, 4} array as its last argument.
        OnlineConfig.onNewEvent(statEventNames[eventIndex], new int[]{1, 4});
    }

    private boolean isActivityAvailable() {
        Activity a = findActivity();
        return a != null && !a.isFinishing();
    }

    private void log(String s) {
        LoginManager.logLogin("DAULoginManager ---" + s);
    }

    private void sendAccountEvent(int eventIndex, boolean isPhone, String oldNumber) {
        HashMap<String, Object> map = new HashMap<>();
        // Type 1 marks a phone account change; every other change is sent as 2.
        map.put("type", isPhone ? 1 : 2);
        map.put("oldNum", oldNumber);
        OnlineConfig.onNewEvent(statEventNames[eventIndex], map, new int[]{1, 4});
    }

    private void sendLoginEvent(int eventIndex, String loginType, String errorMsg) {
        HashMap<String, Object> map = new HashMap<>();
        // When the type has no index (-1), the event names the login "auto".
        int i = AdTagEncoder.getLoginTypeIndex(loginType);
        if (i != -1) {
            map.put("name", loginTypeNames[i]);
        } else {
            map.put("name", "auto");
        }
        // Only the failure event (5) carries the error message. Only the success event (3) carries
        // the user id, and it adds the open id only when exactly one linked account exists and its
        // open id is not empty.
        if (eventIndex == 5) {
            map.put("error_msg", errorMsg);
        }
        if (eventIndex == 3 && userInfo != null) {
            map.put("_dbt_user_id", userInfo.getUserId());
            if (userInfo.getAccountInfo() != null && userInfo.getAccountInfo().size() == 1) {
                String openId = userInfo.getAccountInfo().get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)) {
                    map.put("_open_id", openId);
                }
            }
        }
        OnlineConfig.onNewEvent(statEventNames[eventIndex], map, new int[]{1, 4});
    }

    private void showCancellationDialog() {
        log(" 弹出注销页面");
        if (findActivity() == null) {
            return;
        }
        // The no-UI path sends the cancellation request at once, while onConfirm first opens the
        // loading page that the request callbacks later close.
        cancellationDialog = (DialogView) loginUi.openPageWithListener("Cancellation_out_tag", "", new PhoneCallback() {
            @Override
            public void onNoUiMiss() {
                requestCancelAccount();
            }

            @Override
            public void onConfirm() {
                log(" 用户确认");
                log(" 弹出状态框");
                dialog = loginUi.openPageWithListener("loading_login_tag", "", null);
                requestCancelAccount();

            }

            @Override
            public void onDisMiss() {
                log("cancellationLogin onCancel222");
                if (isActivityAvailable()) {
                    // Dismissing closes the status and both cancellation pages, then the security
                    // page, but only while the activity is still usable.
                    hideLoginPages(new String[]{"login_status_tag",
                            "Cancellation_out_tag", "Cancellation_third_out_tag"});
                    closeUiPage("user_security_tag");
                }
            }
        });

    }

    private void sendLoginStat(int eventIndex, String loginType) {
        sendLoginEvent(eventIndex, loginType, "");
    }

    /**
     * The token is blanked rather than removed, so later reads get an empty string and getToken
     * falls back to the now-empty cache.
     */
    private void clearLocalUserInfo() {
        log("清除登录信息");
        userInfo = null;
        if (cache != null) {
            cache.clear();
        }
        PrefsStore.getInstance().putString2("dbt_login_token", "");
    }

    /**
     * Double-checked locking; it relies on instance being volatile so no thread sees a
     * half-built instance.
     */
    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }

    private static volatile LoginManager2 instance;

    /**
     * The page manager is created here; the adapter cache and the key map are built at field
     * initialization.
     */
    private LoginManager2() {
        loginUi = new LoginPageManager();
    }

    /**
     * Starts the adapter registered for the type and records it as lastLoginType with a
     * login-start event (2). When no adapter exists, loggingIn is cleared so that later calls to
     * login() are not blocked.
     */
    private void loginWithAdapter(String loginToken, String type) {
        log(" login --- >");
        BaseLoginAdapter loginAdapter = loginAdapters.getAdapter(type);
        log("type:" + type + " login adapter:" + loginAdapter);
        if (loginAdapter != null) {
            loginAdapter.login("", loginToken);
            log(" 统计打点 ：登录");
            lastLoginType = type;
            sendLoginStat(2, type);
        } else {
            loggingIn = false;
        }
    }

    private void hideLoginPages(String... page) {
        loginUi.closePagesByTag(page);
    }

    /**
     * A finishing activity is treated the same as none, so every caller that needs UI gets null
     * and returns.
     */
    private Activity findActivity() {
        Activity top = UserAppHelper.getTopActivity();
        if (top == null || top.isFinishing()) {
            return null;
        }
        return top;
    }

    private void closeUiPage(String tag) {
        loginUi.closePagesByTag(tag);
    }

    /**
     * Forwards the result once and then forgets the adapter, so a later result does not reach the
     * same adapter again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JumpHandler handler = activityResultAdapter;
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
            activityResultAdapter = null;
        }
    }

    /**
     * Requires in-memory userInfo; without it the failure is reported for the key right away and
     * no request is sent.
     */
    public void uploadGameInfo(String gameKey, String gameValue) {
        log(" 上传游戏信息");
        if (userInfo == null) {
            log(" 本地用户信息为空");
            LoginManager3.getInstance().onUploadDataFailed(gameKey);
            return;
        }
        LoginNetUtils.getInstance().reportUserData(gameKey, gameValue, new ValidateCallback() {
            @Override
            public void onValidated(String gameKey, String gameValue) {
                log(" 上传游戏信息成功 key: " + gameKey + ",value: " + gameValue);
                LoginManager3.getInstance().onUploadDataSuccess(gameKey);
            }

            @Override
            public void onFail(String gameKey) {
                log(" 上传游戏信息失败 key " + gameKey);
                LoginManager3.getInstance().onUploadDataFailed(gameKey);
            }
        });
    }

    /**
     * Works on a copy of the configured types, so removing the TU type does not change
     * LoginManager's list. An empty list clears loggingIn and shows nothing.
     */
    public void showLoginPage(boolean filterTu) {
        loggingIn = true;
        List<String> accountTypes = new ArrayList<>(LoginManager.getInstance().getLoginTypes());
        log(" 配置登录类型：" + accountTypes);
        log("0：游客，1：手机，2：邮箱，3：QQ，4：微信，5：fb，6：line ,7: 谷歌,8: 谷歌游戏");
        if (accountTypes.isEmpty()) {
            loggingIn = false;
            return;
        }
        if (filterTu) {
            accountTypes.remove(LoginFormat.TU.getLoginType());
        }

        if (isLoginUiEnabled()) {
            // The page receives the list's toString form; for example, types "1" and "4" arrive as
            // "[1, 4]".
            loginUi.openPageWithListener("loading_main_tag", accountTypes.toString(), loginListener);
            log(" 统计打点 ：展示登录页面");
            sendStatEvent(0);
        } else {
            // With the login UI disabled, the adapter is looked up by that same "[...]" string and
            // not by a single type.
            BaseLoginAdapter baseLogin = loginAdapters.getAdapter(accountTypes.toString());
            if (baseLogin != null) {
                baseLogin.login("", "");
            }
        }
    }

    public void resetUserInfo() {
        userProvider.reset();
    }

    /**
     * The saved preference comes first. Only when it is empty is the user provider's map loaded
     * into cache (once) and its "token" entry returned, and that path skips the masked log line.
     */
    public String getToken() {
        String token = PrefsStore.getInstance().getString2("dbt_login_token", "");
        if (TextUtils.isEmpty(token)) {
            if (cache == null) {
                cache = userProvider.readSyncUserInfo();
            }
            Object o = cache.get("token");
            if (o != null) {
                return o.toString();
            }
        }
        log("获取缓存token：" + (TextUtils.isEmpty(token) ? "" : "***"));
        return token;
    }

    /**
     * The offline and failure callbacks close only the loading and status pages. Only success
     * clears local data, closes the logout confirmation, runs onLogoutSuccessUi and sends event
     * 10.
     */
    public void logout() {
        LoginNetUtils.getInstance().logout(new LoginCallback() {
            @Override
            public void offLine() {
                log("用户离线");
                hideLoginPages("login_status_tag", "loading_login_tag");
            }

            @Override
            public void onSuccess(LoginResultBean jsonObject) {
                log("登出成功");
                clearLocalUserInfo();
                hideLoginPages("login_out_tag",
                        "login_status_tag", "loading_login_tag");
                onLogoutSuccessUi();
                sendStatEvent(10);
            }

            @Override
            public void onFail(String msg, String code) {
                log("登出失败");
                hideLoginPages("login_status_tag", "loading_login_tag");
                LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_dl_fail"));
                sendStatEvent(11);
            }
        });
    }

    /**
     * Returns 0 while a login is running or when no token exists, 1 when there is a token and
     * in-memory data, and 2 when there is a token but userInfo is still null, for example right
     * after a restart.
     */
    public int getLoginStatus() {
        if (loggingIn) {
            return 0;
        }
        if (!TextUtils.isEmpty(getToken()) && userInfo != null) {
            return 1;
        } else if (!TextUtils.isEmpty(getToken())) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Unlike onLoginSuccess, this keeps the saved token when the response has none. A null or
     * empty oldNumber counts as a new bind (event 6); any other value is a phone or email change
     * (event 8).
     */
    public void onBindSuccess(LoginResultBean jsonObject, String oldNumber, boolean isPhone) {
        log(" 更新用户信息 bindSuccess");
        userInfo = jsonObject.getData();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getToken()))
                PrefsStore.getInstance().putString2("dbt_login_token", userInfo.getToken());
            try {
                Gson gson = new Gson();
                String userInfoJson = gson.toJson(userInfo);
                PrefsStore.getInstance().putString2("dbt_login_userInfo", userInfoJson);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        loggingIn = false;
        if (TextUtils.isEmpty(oldNumber)) {
            log(" 绑定成功 统计打点");
            sendStatEvent(6);
            LoginManager3.getInstance().onBindResult("1");

        } else {
            log(" 更换成功 统计打点");
            sendAccountEvent(8, isPhone, oldNumber);
            LoginManager3.getInstance().onModifyPhoneOrEmailResult("1");
        }

        // The security page is only told to refresh when accounts remain and an activity exists,
        // and setStatus is called only while that dialog is not showing.
        if (getAccountInfos().size() == 0) {
            return;
        }
        if (findActivity() == null) {
            return;
        }
        if (userSecurityDialog != null && !userSecurityDialog.isShowing()) {
            userSecurityDialog.setStatus("update");
        }
    }

    /**
     * Clears loggingIn and the local data before the offsite page opens, so that pressing its
     * complete button can run login() again without hitting the guard.
     */
    public void onTokenExpired() {
        loggingIn = false;
        log(" token 失效....");
        clearLocalUserInfo();
        LoginManager3.getInstance().onTokenInvalid();
        if (isActivityAvailable()) {
            hideLoginPages("user_security_tag", "loading_main_tag");
            // Completing the page calls login(); with the token now blank, that shows the login
            // page and does not try an auto-login.
            loginUi.openPageWithListener("login_offsite_tag", "", new CompleteCallback() {
                @Override
                public void onComplete() {
                    log(" 重新登录---");
                    login();
                }

                @Override
                public void onNoUiMiss() {
                    onDisMiss();
                }

                @Override
                public void onDisMiss() {
                    log(" 关闭---");
                }
            });
            // The offsite event (12) is sent only when the page could actually open.
            sendStatEvent(12);
        }
    }

    /**
     * Saves the token even when it is empty, and unlike onLoginSuccess it leaves loggingIn,
     * statistics and pages untouched.
     */
    public void updateUserAfterUpgrade(LoginResultBean jsonObject) {
        userInfo = jsonObject.getData();
        log(" 升级更新用户信息 loginSuccess : " + userInfo);
        if (userInfo != null) {
            PrefsStore.getInstance().putString2("dbt_login_token", userInfo.getToken());
            log(" loginSuccess token : " + (TextUtils.isEmpty(userInfo.getToken()) ? "" : "***"));
            try {
                Gson gson = new Gson();
                String userInfoJson = gson.toJson(userInfo);
                PrefsStore.getInstance().putString2("dbt_login_userInfo", userInfoJson);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        PrefsStore.getInstance().putBoolean2("account_login3_success", true);
    }

    public UserInfo getUserInfo() {
        return userProvider.getLocalUserInfo();
    }

    public BaseLoginAdapter getAdapter(String type) {
        return loginAdapters.getAdapter(type);
    }

    /**
     * Disables the login UI first, so showLoginPage and notifyCancelLogin take their adapter
     * paths. The work then runs on the UI thread of the top activity.
     */
    public void loginWithoutUi(final String loginType, final boolean reLogin) {
        loggingIn = true;
        loginUi.setEnabled(false);
        final Activity a = findActivity();
        if (a == null) {
            return;
        }
        activityResultAdapter = null;
        initAppKeys();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // reLogin forces a fresh adapter login even when a token exists; otherwise an
                // existing token goes to loginWithSavedToken.
                if (TextUtils.isEmpty(getToken()) || reLogin) {
                    log(" noUiLogin --- >");
                    BaseLoginAdapter loginAdapter = getAdapter(loginType);
                    log("type:" + loginType + " login adapter:" + loginAdapter);
                    if (loginAdapter != null) {
                        loginAdapter.login("", getToken());
                        log(" 统计打点 ：无界面登录");
                        lastLoginType = loginType;
                        sendLoginStat(2, loginType);
                    }
                } else {
                    loginWithSavedToken();
                }
            }
        });
    }

    public void onReplaceFail(String oldNumber, boolean isPhone, String s) {
        log(" 更换失败 统计打点");
        sendAccountEvent(9, isPhone, oldNumber);
        LoginManager3.getInstance().onModifyPhoneOrEmailResult(s);
    }

    /**
     * When userInfo is null this parses the saved JSON on every call without keeping the result.
     * If there is no token, getUserInfoJson returns "" and this returns null.
     */
    public LoginDateBean getLoginData() {
        if (userInfo == null) {
            String json = getUserInfoJson();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                return gson.fromJson(json, LoginDateBean.class);
            }
        }
        return userInfo;
    }

    /**
     * Returns a new empty list when no one is logged in, so callers can check size() without a
     * null test.
     */
    public List<LoginAccountInfo> getAccountInfos() {
        if (userInfo != null) {
            return userInfo.getAccountInfo();
        }
        return new ArrayList<>();
    }

    /**
     * loggingIn is set only after an activity is found, so a call made with no activity leaves the
     * flag clear and can be retried.
     */
    public void login() {
        if (loggingIn) {
            return;
        }
        log(" login ：调用登录");
        final Activity a = findActivity();
        if (a == null) {
            return;
        }
        loggingIn = true;
        activityResultAdapter = null;
        initAppKeys();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no token the login page opens with every configured type; with a token the
                // ATM adapter is tried with it.
                if (TextUtils.isEmpty(getToken())) {
                    showLoginPage(false);
                } else {
                    loginWithSavedToken();
                    log(" login ：自动登录");
                }
            }
        });
    }

    public void onBindFail(String s) {
        log(" 绑定失败 统计打点");
        sendStatEvent(7);
        LoginManager3.getInstance().onBindResult(s);
    }

    /**
     * Returns early when neither of the two checked types is configured, and loads keys only when
     * neither of them is stored yet. Loaded names other than the two matched ones are ignored.
     */
    public void initAppKeys() {
        List<String> types = LoginManager.getInstance().getLoginTypes();
        if (!types.contains(LoginFormat.WT.getLoginType())
                && !types.contains(LoginFormat.QQ.getLoginType())) {
            log(" 未配置 QQ 或微信  不取key");
            return;
        }
        if (!appKeys.containsKey(LoginFormat.WT.getLoginType())
                && !appKeys.containsKey(LoginFormat.QQ.getLoginType())) {
            log(" initAppKey for wt  qq");
            Map<String, LoginKey> keys = LoginKeyLoader.getLoginKeys(UserAppHelper.getTopActivity());
            Iterator<String> it = keys.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                LoginKey loginKey = keys.get(name);
                String wechat = "Wechat";
                if (wechat.equals(name)) {
                    appKeys.put(LoginFormat.WT.getLoginType(), loginKey);
                    log(" initAppKey wechat:" + loginKey.toString());
                } else if ("QQ".equals(name)) {
                    appKeys.put(LoginFormat.QQ.getLoginType(), loginKey);
                    log(" initAppKey QQ:" + loginKey.toString());
                }
            }
        }
    }

    /**
     * The dialog-cancel event (1) is counted only while the login UI is enabled; the loggingIn
     * flag and the LoginManager3 notice happen either way.
     */
    public void notifyCancelLogin() {
        log(" notifyCancelLogin");
        hideLoginPages("loading_main_tag");
        if (isLoginUiEnabled()) {
            log(" 统计打点 ：取消登录框");
            sendStatEvent(1);
        }
        loggingIn = false;
        LoginManager3.getInstance().cancelLogin();
    }

    /**
     * The "-1" type receives the saved token as its second argument in place of loginKey.
     */
    public void loginWithTypeAndKey(String type, String token, String loginKey) {
        loggingIn = true;
        loginUi.setEnabled(false);
        BaseLoginAdapter ihLogin = this.loginAdapters.getAdapter(type);
        if (ihLogin != null) {
            ihLogin.login(token, TextUtils.equals("-1", type) ? getToken() : loginKey);
        }
    }

    public void onLoginSuccess(LoginResultBean jsonObject) {
        hideLoginPages("loading_main_tag", "loading_login_tag");
        LoginDateBean data = jsonObject.getData();
        // sameUser must be computed before userInfo is replaced, because getUserId reads userInfo
        // first. Null data gives false.
        sameUser = data != null && TextUtils.equals(getUserId(), data.getUserId());
        userInfo = data;
        log(" 更新用户信息 loginSuccess : " + userInfo);
        if (userInfo != null) {
            PrefsStore.getInstance().putString2("dbt_login_token", userInfo.getToken());
            log(" loginSuccess token : " + (TextUtils.isEmpty(userInfo.getToken()) ? "" : "***"));
            try {
                Gson gson = new Gson();
                String userInfoJson = gson.toJson(userInfo);
                PrefsStore.getInstance().putString2("dbt_login_userInfo", userInfoJson);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        loggingIn = false;
        log(" 打点统计，登录成功");
        LoginManager3.getInstance().onLoginOk();
        // The success event uses lastLoginType from the last handed-off login, for example the ATM
        // type after an auto-login.
        sendLoginStat(3, lastLoginType);
        if (userSecurityDialog != null && !userSecurityDialog.isShowing()) {
            userSecurityDialog.setStatus("update");
        }
        loginUi.showPageByTag("user_security_tag");
        // The cache is cleared so that getToken and getUserId stop returning values read before
        // this login.
        if (cache != null) {
            cache.clear();
        }
        // The flag is written even when the response carried no data.
        PrefsStore.getInstance().putBoolean2("account_login3_success", true);
    }

    public void notifyCloseBind(String s) {
        log(" notifyCloseBind");
        closeUiPage("user_security_tag");
        LoginManager3.getInstance().onUnbindAccountResult(s);
    }

    public BaseLoginAdapter getActivityResultAdapter() {
        if (activityResultAdapter != null) {
            return activityResultAdapter;
        }
        return null;
    }

    /**
     * Returns "" without a token. Otherwise it serializes the in-memory data, or returns the saved
     * JSON when memory is empty; a serialization error also gives "".
     */
    public String getUserInfoJson() {
        log("getUsrInfo : " + userInfo);
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }
        if (userInfo != null) {
            try {
                Gson gson = new Gson();
                gson.toJson(userInfo);
                return gson.toJson(userInfo);
            } catch (Exception e) {
                return "";
            }
        }
        return PrefsStore.getInstance().getString2("dbt_login_userInfo", "");
    }

    /**
     * Looks in memory first, then the saved JSON, then the cache, and returns "" when none of them
     * has a value.
     */
    public String getUserId() {
        log(" getUserId");
        if (userInfo != null) {
            return userInfo.getUserId();
        } else {
            String json = PrefsStore.getInstance().getString2("dbt_login_userInfo", "");
            if (!TextUtils.isEmpty(json)) {
                LoginDateBean loginDateBean = new Gson().fromJson(json, LoginDateBean.class);
                return loginDateBean == null ? "" : loginDateBean.getUserId();
            }
            if (cache != null) {
                Object o = cache.get("userId");
                if (o != null) {
                    return (String) o;
                }
            }
            return "";
        }
    }

    /**
     * Saves the new data the same way as onBindSuccess, keeping the stored token when the response
     * has none, then reports "1" for the unbind.
     */
    public void onUnbindSuccess(LoginResultBean jsonObject) {
        log(" 更新用户信息 bindSuccess");
        userInfo = jsonObject.getData();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getToken()))
                PrefsStore.getInstance().putString2("dbt_login_token", userInfo.getToken());
            try {
                Gson gson = new Gson();
                String userInfoJson = gson.toJson(userInfo);
                PrefsStore.getInstance().putString2("dbt_login_userInfo", userInfoJson);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        loggingIn = false;
        log(" 解绑成功 ");
        LoginManager3.getInstance().onUnbindAccountResult("1");
        if (getAccountInfos().size() == 0) {
            return;
        }
        if (findActivity() == null) {
            return;
        }
        if (userSecurityDialog != null && !userSecurityDialog.isShowing()) {
            userSecurityDialog.setStatus("update");
        }
    }

    public boolean isSameUser() {
        return sameUser;
    }

    /**
     * Clears loggingIn and sends the login-cancel event (4) whether or not the login UI is
     * enabled.
     */
    public void notifyCloseLogin() {
        log(" notifyCloseLogin");
        loggingIn = false;
        closeUiPage("loading_main_tag");
        log(" 统计打点 ：取消登录");
        sendStatEvent(4);
    }

    /**
     * The failure event (5) carries the message and uses lastLoginType, and the security page is
     * shown again by tag.
     */
    public void onLoginFail(String errMsg, String code) {
        log("loginFail 打点统计，登录失败");
        sendLoginEvent(5, lastLoginType, errMsg);
        LoginManager3.getInstance().onLoginFailed(errMsg, code);
        loginUi.showPageByTag("user_security_tag");
        loggingIn = false;
    }

    /**
     * Auto-login hands the saved token to the ATM adapter; it does nothing without a usable
     * activity.
     */
    public void loginWithSavedToken() {
        final Activity a = findActivity();
        if (a == null) {
            return;
        }
        String type = LoginFormat.ATM.getLoginType();
        loginWithAdapter(getToken(), type);
    }

    public void notifyCloseBindDefault() {
        notifyCloseBind("0");
    }

    /**
     * Uses the bind path with a null oldNumber, so the result is counted as a new bind (event 6).
     */
    public void onLoginResult(LoginResultBean jsonObject) {
        onBindSuccess(jsonObject, null, false);
    }

    /**
     * Like uploadGameInfo, this needs in-memory userInfo. Both the early exit and the failure
     * callback report an empty value for the key.
     */
    public void downloadGameInfo(String gameKey) {
        log(" 下拉游戏信息 " + gameKey);
        if (userInfo == null) {
            log(" 本地用户信息为空");
            LoginManager3.getInstance().onDownloadDataFailed(gameKey, "");
            return;
        }
        LoginNetUtils.getInstance().getUserData(gameKey, new ValidateCallback() {
            @Override
            public void onValidated(String gameKey, String gameValue) {
                log(" 下拉游戏信息 key " + gameKey + ",value " + gameValue);
                LoginManager3.getInstance().onDownloadDataSuccess(gameKey, gameValue);
            }

            @Override
            public void onFail(String gameKey) {
                log(" 下拉游戏信息 key " + gameKey);
                LoginManager3.getInstance().onDownloadDataFailed(gameKey, "");
            }
        });
    }

    /**
     * The page argument is "showFirst|1" or "showFirst|0". Nothing opens when no accounts are
     * linked or no activity exists.
     */
    public void showUserSecurity(boolean bindFirst) {
        log(" showUserInfo");
        if (findActivity() == null) {
            return;
        }
        if (getAccountInfos().size() == 0) {
            log(" 未登录");
            return;
        }
        userSecurityDialog = (DialogView) loginUi.openPageWithListener("user_security_tag", "showFirst|" + (bindFirst ? 1 : 0), securityListener);
    }

    public boolean isLoginUiEnabled() {
        return loginUi.isEnabled();
    }

    /**
     * The key selects the adapter, and only a ConfigurableLoginAdapter receives the value; any
     * other adapter type ignores it.
     */
    public void setAdapterParam(String key, String value) {
        BaseLoginAdapter loginAdapter = loginAdapters.getAdapter(key);
        if (loginAdapter instanceof ConfigurableLoginAdapter) {
            ((ConfigurableLoginAdapter) loginAdapter).setParam(value);
        }
    }

    public LoginPageManager getLoginUi() {
        return loginUi;
    }

    /**
     * The offline and failure callbacks both report "0". On success the result goes to onLogout
     * while the login UI is enabled and to onLogoutResult("1") otherwise, and pages are touched
     * only while an activity is usable.
     */
    public void requestCancelAccount() {
        log(" 发起注销请求");
        LoginNetUtils.getInstance().cancelAccount(new LoginCallback() {
            @Override
            public void offLine() {
                log(" cancellationLogin offLine");
                LoginManager3.getInstance().onLogoutResult("0");
                if (isActivityAvailable()) {
                    hideLoginPages(new String[]{"login_status_tag",
                            "loading_login_tag", "Cancellation_out_tag"});
                }
            }

            @Override
            public void onSuccess(LoginResultBean jsonObject) {
                log(" 注销申请成功");
                clearLocalUserInfo();
                if (isLoginUiEnabled()) {
                    LoginManager3.getInstance().onLogout();
                } else {
                    LoginManager3.getInstance().onLogoutResult("1");
                }

                if (isActivityAvailable()) {
                    hideLoginPages(new String[]{"Cancellation_out_tag",
                            "Cancellation_sure_tag", "Cancellation_third_out_tag"
                            , "Cancellation_third_sure_tag", "login_status_tag"
                            , "user_security_tag", "loading_login_tag"});
                    log(" 弹出注销结果页面");
                    loginUi.openPageWithListener("cancellation_success_tag", "", null);
                }
            }

            @Override
            public void onFail(String msg, String code) {
                log(" 注销申请失败 ： code " + code + " msg : " + msg);
                LoginManager3.getInstance().onLogoutResult("0");
                if (isActivityAvailable()) {
                    hideLoginPages(new String[]{"login_status_tag", "loading_login_tag"});
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_dl_fail"));
                }
            }
        });
    }

    /**
     * findActivity() may return null here; then only the listener is told, without UI work.
     * Callers reach this after a logout succeeded.
     */
    public void onLogoutSuccessUi() {
        Activity a = findActivity();
        if (a == null) {
            LoginManager3.getInstance().onOffline();
            return;
        }
        // Closing pages must happen on the UI thread, so the offline notice and the page closing
        // are posted to the activity.
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" 开始退出登录");
                LoginManager3.getInstance().onOffline();
                hideLoginPages(new String[]{"user_security_tag", "loading_main_tag"});
            }
        });
    }

    /**
     * The stored adapter stays until onActivityResult consumes it or a new login() or
     * loginWithoutUi() clears it.
     */
    public void setActivityResultAdapter(BaseLoginAdapter adapter) {
        activityResultAdapter = adapter;
    }
}
