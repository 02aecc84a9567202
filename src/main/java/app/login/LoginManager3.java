/*
 * Acts as a single shared entry point between the game and LoginManager2: game-facing methods
 * forward login, account, and data requests to LoginManager2. Result callbacks are routed back to
 * one of several callback families in the base class. Routing depends on two mode flags and on
 * whether LoginManager2 has its login UI enabled. legacyMode is checked before bridgeMode, and the
 * UI check applies only when both are false. Login-starting methods share one timestamp so that
 * repeated requests within one second are dropped. pluginLogin and serverNoUiLogin clear both
 * flags before starting, which sends later results down the UI or adapter path.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.LoginTypeUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import account.login.LoginNetUtils;
import account.login.LoginManager;

/**
 * 登录接入提供收口类
 * 处理登录的入口和需要返回外部的数据
 */

public class LoginManager3 extends LoginCallbackBase {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance, so no thread sees a half-built object once the null check fails.
     */
    private static volatile LoginManager3 instance;

    /**
     * Time of the last accepted login request, shared by pluginLogin, doLoginOrSwitch and
     * doLoginDirect, so a call to any of them within 1000 ms of another accepted call is ignored;
     * starting at 0 lets the first call through.
     */
    private long lastLoginTime = 0L;

    private void log(String log) {
        LoginManager.logLogin("LoginManager ---" + log);
    }

    /**
     * The lock is taken only while the instance is still null, and the second null check stops two
     * racing threads from each creating one.
     */
    public static LoginManager3 getInstance() {
        if (instance==null){
            synchronized (LoginManager3.class){
                if (instance==null){
                    instance = new LoginManager3();
                }
            }
        }
        return instance;
    }

    /**
     * 下面定义一些兼容处理的变量
     */
    private boolean legacyMode = false;

    /**
     * In the shown code this flag is only ever cleared, by pluginLogin and serverNoUiLogin; while
     * it is true, every login outcome goes to the legacy callbacks ahead of bridge mode.
     */
    public void setLegacyMode(boolean legacy){
        this.legacyMode = legacy;
    }

    @Override
    public void onLogout() {
        log("----- 通知游戏注销");
        super.onLogout();

    }

    /**
     * When true, upload and download results go to the bridge callbacks whether or not the login
     * UI is enabled; login outcomes use them only if legacyMode is false.
     */
    private boolean bridgeMode = false;

    public void setBridgeMode(boolean pluginMode){
        this.bridgeMode = pluginMode;
    }

    /**
     * The result is forwarded only when the login UI is disabled; with the UI enabled it is logged
     * nowhere and dropped, and the bind, unbind and modify-contact results behave the same way.
     */
    @Override
    public void onLogoutResult(String data) {
        if (!LoginManager2.getInstance().isLoginUiEnabled()){
            log("注销调用结果状态回调是：" + data);
            super.onLogoutResult(data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager2.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * The base method always runs first. Only 107, 108 and 111 map to a login type (FB, GOOGLE,
     * GOOGLE_GAME_SERVICE); any other value logs and returns. The second argument to
     * loginWithoutUi is true only when the login status is 1.
     */
    @Override
    public void loginBySpecify(int loginType) {
        super.loginBySpecify(loginType);
        log("兼容1.0 调用指定登录 specify = " + loginType);
        String type = "";
        if (loginType == 107){
            type = LoginFormat.FB.getLoginType();
        }else if (loginType == 108){
            type = LoginFormat.GOOGLE.getLoginType();
        }else if (loginType == 111){
            type = LoginFormat.GOOGLE_GAME_SERVICE.getLoginType();
        }

        if (TextUtils.isEmpty(type)){
            log("specify 不是 107、108、111" );
            return;
        }

        LoginManager2.getInstance().loginWithoutUi(type,
                LoginManager2.getInstance().getLoginStatus() == 1);
    }

    /**
     * Bridge mode wins regardless of the UI; otherwise the standard callback is used when the
     * login UI is enabled and the adapter callback when it is not.
     */
    @Override
    public void onUploadDataFailed(String key) {
        log("----- 通知游戏上传数据失败 key " + key);
        if (bridgeMode){
            super.onBridgeUploadDataFailed(key);
        }else {
            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                super.onUploadDataFailed(key);
            } else {
                super.onAdapterUploadDataFailed(key);
            }
        }
    }



    /**
     * 登录参数
     */
    private String loginData;

    public String getLoginData() {
        return loginData;
    }

    /**
     * A call at 5000 ms after an accepted one at 4500 ms gives diffTime 500 and is dropped without
     * moving the timestamp, so a retry at 5600 ms (diff 1100) goes through. Both flags are cleared
     * before login so the outcome uses the UI or adapter path.
     */
    public void pluginLogin() {
        log("游戏调用： doLogin");
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        setLegacyMode(false);
        setBridgeMode(false);
        LoginManager2.getInstance().login();
    }

    /**
     * Serializes the support items from account.login.LoginManager with Gson, so an empty list
     * comes back as "[]".
     */
    public String getSupportedLoginTypes() {
        List<LoginSupportItemInfo> list = LoginManager.getInstance().getSupportItems();
        String json = new Gson().toJson(list);
        log("游戏获取当前支持的登录类型：" + json);
        return json;
    }

    @Override
    public void onBindResult(String data) {
        if (!LoginManager2.getInstance().isLoginUiEnabled()){
            log("绑定账号结果回调：" + data);
            super.onBindResult(data);
        }
    }

    public void bindVisitorToThirdParty() {
        log("游戏调用： 游客账号绑定三方账号登录");
        // Binding goes ahead only for status 1 with user info whose visitor flag is set; every
        // other case falls through to notifyLoginFailed.
        if (LoginManager2.getInstance().getLoginStatus() == 1) {
            LoginDateBean loginDateBean = LoginManager2.getInstance().getLoginData();
            if (loginDateBean != null && loginDateBean.getUserInfo() != null
                    && loginDateBean.getUserInfo().isVisitorFlag()) {
                // The visitor-bind flag is set before the page opens, so the next login carries the
                // visitor's user id and binds the chosen account to it.
                LoginNetUtils.getInstance().setUserIdPending(true);
                LoginManager2.getInstance().showLoginPage(true);
                return;
            }
        }

        log("游戏调用： 游客账号绑定三方账号登录失败，登录状态或登录账号异常");
        notifyLoginFailed();
    }

    public void showUserInfo(boolean show) {
        log("游戏调用： showUserInfo extra: " + show);
        LoginManager2.getInstance().showUserSecurity(show);
    }

    /**
     * Adapter results pass the type through only for "-2" or "-3" and otherwise report "2"; for
     * example, type "-1" or a null type both give "2". Only the legacy path receives the reason
     * text.
     */
    public void onLoginFailed(String reason, String type) {
        log("----- 通知游戏登录失败");
        if (legacyMode) {
            super.onLegacyLoginFailed(reason);
        } else if (bridgeMode) {
            super.onBridgeLoginFailed();
        }else {
            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                super.notifyLoginFailed();
            } else {
                if ("-2".equals(type) || "-3".equals(type)){
                    super.notifyAdapterLoginResult(type);
                }else {
                    super.notifyAdapterLoginResult("2");
                }
            }
        }
    }

    /**
     * The string type is converted by LoginTypeUtils.parseLoginType before the two URLs are handed
     * on, and the mode flags are cleared first so results use the UI or adapter path.
     */
    public void serverNoUiLogin(String type, String registerUrl, String loginUrl) {
        log("游戏调用无Ui登录： serverNoUiLoginApp type = " + type);
        setLegacyMode(false);
        setBridgeMode(false);
        LoginManager2.getInstance().loginWithTypeAndKey(LoginTypeUtils.parseLoginType(type),
                registerUrl, loginUrl);
    }

    @Override
    public void onUnbindAccountResult(String data) {
        if (!LoginManager2.getInstance().isLoginUiEnabled()){
            log("解绑账号结果回调：" + data);
            super.onUnbindAccountResult(data);
        }
    }

    /**
     * Reached from onLoginOk only in legacy or bridge mode; with both flags false it does nothing.
     * The bridge result code is 1 when LoginManager2 reports the same user and 2 otherwise. Null
     * user info turns success into the matching failure callback.
     */
    public void onLoginSuccess() {
        UserInfo userInfo = getUserInfo();
        if (legacyMode) {
            if (userInfo != null) {
                String result = userInfo.toString(UserApp.curApp());
                log("兼容1.0 登入成功:" + result);
                super.onLegacyLoginSuccess(result);
            } else {
                super.onLegacyLoginFailed("userInfo is null");
            }

        } else if (bridgeMode) {
            if (userInfo != null) {
                String result = userInfo.toString(UserApp.curApp());
                log("兼容1.5 登入成功:" + result);
                if (LoginManager2.getInstance().isSameUser()) {
                    super.onBridgeLoginResult(1, result);
                } else {
                    super.onBridgeLoginResult(2, result);
                }
            } else {
                super.onBridgeLoginFailed();
            }
        }
    }

    @Override
    public void onUploadDataSuccess(String key) {
        log("----- 通知游戏上传数据成功 key " + key);

        if (bridgeMode){
            super.onBridgeUploadDataSuccess(key);
        }else {
            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                super.onUploadDataSuccess(key);
            } else {
                super.onAdapterUploadDataSuccess(key);
            }
        }
    }

    @Override
    public void onDownloadDataSuccess(String key, String value) {
        log("----- 通知游戏下载数据成功 key " + key + " ,value " + value);

        if (bridgeMode){
            super.onBridgeDownloadDataSuccess(key, value);
        }else {
            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                super.onDownloadDataSuccess(key, value);
            } else {
                super.onAdapterDownloadDataSuccess(key, value);
            }
        }
    }

    /**
     * Uses the same one-second throttle as pluginLogin but leaves the mode flags unchanged. If
     * logout is true or the status is 1, the login page opens for switching; otherwise a fresh
     * login starts.
     */
    public void doLoginOrSwitch(boolean logout) {
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        if (logout || LoginManager2.getInstance().getLoginStatus() == 1) {
            //切换账号
            log("游戏调用：切换账号");
            LoginManager2.getInstance().showLoginPage(false);
        } else {
            //执行登录
            log("游戏调用：，执行登录逻辑");
            LoginManager2.getInstance().login();
        }
    }

    public void getDataByKey(String key) {
        log("游戏调用： 获取数据 key:" + key);
        LoginManager2.getInstance().downloadGameInfo(key);
    }

    /**
     * Logout is requested only when the status is 1; in any other state the call only logs.
     */
    public void exitLogin() {
        log("游戏调用退出登录,当前登录状态: " + LoginManager2.getInstance().getLoginStatus());
        //退出登录
        if (LoginManager2.getInstance().getLoginStatus() == 1){
            LoginManager2.getInstance().logout();
        }
    }

    public void openAccountCenter() {
        LoginManager2.getInstance().showUserSecurity(false);
    }

    @Override
    public void onModifyPhoneOrEmailResult(String data) {
        if (!LoginManager2.getInstance().isLoginUiEnabled()){
            log("修改手机或者邮箱的结果回调是：" + data);
            super.onModifyPhoneOrEmailResult(data);
        }
    }

    /**
     * adapterParams and type are not used; only key and value reach LoginManager2.
     */
    public void uploadData(String adapterParams, String key, String type, String value) {
        LoginManager2.getInstance().uploadGameInfo(key, value);
    }

    /**
     * Only the key is used, so this behaves the same as getDataByKey apart from logging.
     */
    public void downloadData(String adapterParams, String key,String type) {
        LoginManager2.getInstance().downloadGameInfo(key);
    }

    /**
     * Same throttle and login call as pluginLogin, but the current legacy and bridge flags are
     * kept, so the outcome follows whatever mode is already set.
     */
    public void doLoginDirect() {
        log("游戏调用： doLogin");
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        LoginManager2.getInstance().login();
    }

    /**
     * In bridge mode a cancel while status is 1 is reported as a result with code 1 carrying the
     * current user info, not as a failure. Adapter callers get "0" here, matching "1" for success
     * in onLoginOk and "2" for generic failure in onLoginFailed.
     */
    @Override
    public void cancelLogin() {
        log("通知游戏取消登录");
        if (legacyMode) {
            super.onLegacyLoginFailed("取消登录");
        } else if (bridgeMode) {
            if (LoginManager2.getInstance().getLoginStatus() == 1) {
                super.onBridgeLoginResult(1, getUserInfo().toString(UserApp.curApp()));
            } else {
                super.onBridgeLoginFailed();
            }
        }else {
            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                super.cancelLogin();
            } else {
                super.notifyAdapterLoginResult("0");
            }
        }
    }

    /**
     * Passes true, so the login page always opens in switch form, subject to the one-second
     * throttle.
     */
    public void loginWithoutSwitch() {
        //强制切换账号
        doLoginOrSwitch(true);
    }

    /**
     * Unlike the data callbacks, there is no bridge branch here; only the UI setting picks the
     * callback.
     */
    @Override
    public void onOffline() {
        log("----- 通知游戏下线");
        if (LoginManager2.getInstance().isLoginUiEnabled()) {
            super.onOffline();
        } else {
            super.onAdapterOffline();
        }
    }

    /**
     * Any status other than 1 returns an empty string, not null.
     */
    public String getUserInfoJson() {
        int state = LoginManager2.getInstance().getLoginStatus();
        log("游戏调用 获取用户信息,当前登录状态：" + state);
        if (state == 1) {
            return LoginManager2.getInstance().getUserInfoJson();
        } else {
            return "";
        }
    }

    /**
     * Only the key is used; value, type and adapterParams are ignored, so this is a download, not
     * an upload.
     */
    public void requestData(String adapterParams, String key, String type, String value) {
        LoginManager2.getInstance().downloadGameInfo(key);
    }

    @Override
    public void onDownloadDataFailed(String key, String value) {
        log("----- 通知游戏下载数据失败 key " + key);

        if (bridgeMode){
           super.onBridgeDownloadDataFailed(key, value);
        }else {

            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                super.onDownloadDataFailed(key, value);
            } else {
                super.onAdapterDownloadDataFailed(key, value);
            }
        }
    }

    /**
     * The context is unused, and account cancellation is requested without the status check that
     * logoutAccount applies.
     */
    public void logoutSdk(Context context) {
        LoginManager2.getInstance().requestCancelAccount();
    }

    public int getLoginState() {
        int status = LoginManager2.getInstance().getLoginStatus();
        log("游戏调用： 获取登录状态: " + status);
        return status;
    }

    /**
     * The base class stores the pair before LoginManager2 receives the same values.
     */
    @Override
    public void setAdapterParams(String orderId, String orderIdSignature) {
        super.setAdapterParams(orderId, orderIdSignature);
        LoginManager2.getInstance().setAdapterParam(orderId, orderIdSignature);
    }

    /**
     * Legacy or bridge mode hands off to onLoginSuccess, which builds the result from the user
     * info; otherwise the UI setting chooses between the standard callback and adapter result "1".
     */
    @Override
    public void onLoginOk() {
        log("----- 通知游戏登录成功");
        if (legacyMode || bridgeMode) {
            onLoginSuccess();
        } else {
            if (LoginManager2.getInstance().isLoginUiEnabled()) {
                super.onLoginOk();
            } else {
                super.notifyAdapterLoginResult("1");
            }
        }
    }

    public void logoutAccount() {
        int status = LoginManager2.getInstance().getLoginStatus();
        log("游戏调用注销登录,当前登录状态: " + status);
        if (status == 1) {
            LoginManager2.getInstance().requestCancelAccount();
        }
    }

    @Override
    public void onUserCenterClosed() {
        log("----- 通知游戏关闭用户中心");
        super.onUserCenterClosed();
    }

    public UserInfo getUserInfo() {
        log("兼容1.0、1.5，获取用户信息");
        return LoginManager2.getInstance().getUserInfo();
    }

    /**
     * The boxed list compares by value, so 107, 108 and 111 go through loginBySpecify and get its
     * type mapping and status-based flag. Any other value is mapped by LoginTypeUtils.getLoginType
     * and always passed with false.
     */
    public void loginByOtherType(int value) {
        log("游戏调用无Ui登录： serverLoginAppOtherType type = " + value);
        if (Arrays.asList(new Integer[]{107, 108, 111})
                .contains(value)){
            loginBySpecify(value);
        }else {
            LoginManager2.getInstance().loginWithoutUi(LoginTypeUtils.getLoginType(value),false);
        }
    }

    /**
     * There is no legacy or bridge branch; only the UI setting chooses between the standard and
     * adapter token-invalid callbacks.
     */
    public void onTokenInvalid() {
        log("登陆失效掉线回调");
        if (LoginManager2.getInstance().isLoginUiEnabled()) {
            super.notifyTokenInvalid();
        } else {
            super.notifyAdapterTokenInvalid();
        }
    }

    /**
     * Does the same upload as uploadData but also logs the key and value.
     */
    public void uploadUserData(String key, String value) {
        log("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        LoginManager2.getInstance().uploadGameInfo(key, value);
    }
}
