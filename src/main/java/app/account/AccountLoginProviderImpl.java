/*
 * Implements AccountLoginProvider by passing each call on to a login manager. Most calls go to
 * LoginManager3, binding, unbinding and the no-UI account update go to LoginManager, and clearing
 * user data goes to LoginManager2. Each upload and get-data pair differs only in the bridge mode
 * it sets on LoginManager3 before the call: false for the plain form and true for the 1_5 form. A
 * few calls have no backend here and only log or return an empty string.
 */
package app.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.common.OnlineConfig;
import com.common.route.account.AccountLoginProvider;

import java.util.HashMap;

import account.login.LoginLaunchAtomicUtil;
import account.login.LoginManager;
import app.login.LoginManager2;
import app.login.LoginManager3;

/**
 * The account login module behind app.bridge.AccountLoginFacade: each call of the game goes on
 * to LoginManager3, the game-facing side of the login SDK.
 */
public class AccountLoginProviderImpl implements AccountLoginProvider {

    /**
     * Prefixes each message so that login log lines from this class can be told apart.
     */
    private void log(String msg) {
        LoginManager.logLogin("AccountLoginProvider ---" + msg);
    }

    @Override
    public void init(Application application) {
        LoginManager.getInstance().init(application);
        // Runs only after LoginManager.init has been given the application.
        new LoginLaunchAtomicUtil().upgradeOnFirstLaunch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager3.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void serverLoginApp() {
        LoginManager3.getInstance().pluginLogin();
    }

    @Override
    public void serverChangeLoginAccount() {
        LoginManager3.getInstance().loginWithoutSwitch();
    }

    @Override
    public void serverLoginUploadData(String key, String value) {
        // Bridge mode is state on the LoginManager3 singleton and persists after the call. Each
        // entry point therefore sets it every time instead of relying on the last value.
        LoginManager3.getInstance().setBridgeMode(false);
        LoginManager3.getInstance().uploadUserData(key, value);
    }

    @Override
    public void serverLoginUploadData1_5(String key, String value) {
        // Same upload as serverLoginUploadData, but with bridge mode switched on.
        LoginManager3.getInstance().setBridgeMode(true);
        LoginManager3.getInstance().uploadUserData(key, value);
    }

    @Override
    public void serverLoginGetData(String key) {
        // Bridge mode off for the plain form; serverLoginGetData1_5 makes the same request with it
        // on.
        LoginManager3.getInstance().setBridgeMode(false);
        LoginManager3.getInstance().getDataByKey(key);
    }

    @Override
    public void serverLoginGetData1_5(String key) {
        LoginManager3.getInstance().setBridgeMode(true);
        LoginManager3.getInstance().getDataByKey(key);
    }

    @Override
    public void serverLoginShowUserCenter(boolean isShowVisitorLogin) {
        LoginManager3.getInstance().showUserInfo(isShowVisitorLogin);
    }

    @Override
    public void doAccountLoginOff() {
        LoginManager3.getInstance().logoutAccount();
    }

    @Override
    public void serverLoginGetUnionCode(String partnerId, String schemeUrl) {
        // Unsupported here: the method only logs the partnerId and does nothing else.
        log("serverLoginGetUnionCode is not supported, partnerId " + partnerId);
    }

    @Override
    public String serverLoginGetUserInfo(boolean ignoreForceLogin) {
        // ignoreForceLogin is not read; the JSON comes straight from LoginManager3.
        return LoginManager3.getInstance().getUserInfoJson();
    }

    @Override
    public void serverLoginExit() {
        LoginManager3.getInstance().exitLogin();
    }

    @Override
    public int serverLoginState() {
        return LoginManager3.getInstance().getLoginState();
    }

    @Override
    public String serverLoginSupportItemInfo() {
        return LoginManager3.getInstance().getSupportedLoginTypes();
    }

    @Override
    public void loginComStatic(int loginType, String eventName) {
        // Reports eventName with the login type under the key "type", so type 2 gives {type=2}.
        // The int array is passed to OnlineConfig.onNewEvent as is.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", loginType);
        OnlineConfig.onNewEvent(eventName, map, new int[]{1, 4});
    }

    @Override
    public void serverLoginAppOtherType(int loginType) {
        LoginManager3.getInstance().loginByOtherType(loginType);
    }

    @Override
    public String serverLoginGetHwUserInfo() {
        // Always returns an empty string here.
        return "";
    }

    @Override
    public void serverNoUiLoginApp(String type, String registerUrl, String loginUrl) {
        LoginManager3.getInstance().serverNoUiLogin(type, registerUrl, loginUrl);
    }

    @Override
    public void serverNoUiLoginUpDateAccount(String type, String account, String password) {
        // Routes to LoginManager.unbindPhoneOrEmail, passing type, account and password in that
        // order.
        LoginManager.getInstance().unbindPhoneOrEmail(type, account, password);
    }

    @Override
    public void serverClearUserData() {
        // Resets the user info kept by LoginManager2, not LoginManager3.
        LoginManager2.getInstance().resetUserInfo();
    }

    @Override
    public void serverNoUiBindAccount(String type, String subType, String account, String password) {
        // Binding goes to LoginManager directly, with every argument passed through in the same
        // order.
        LoginManager.getInstance().bindAccount(type, subType, account, password);
    }

    @Override
    public void serverNoUiUnBindAccount(String type, String subType, String account, String password) {
        // Unbinding also goes to LoginManager, through startUnbind.
        LoginManager.getInstance().startUnbind(type, subType, account, password);
    }

    @Override
    public void serverTouristBindThridLogin() {
        LoginManager3.getInstance().bindVisitorToThirdParty();
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        // Only logs; no login work depends on the first scene loading.
        log("game first scene loaded");
    }
}
