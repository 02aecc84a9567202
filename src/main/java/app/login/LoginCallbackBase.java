/*
 * Each non-empty method forwards one login-module event to one callback, adding a numeric result
 * where its name says success or failure; the class holds no state. Three families reach different
 * CallbackHandler methods: the plain server login (onServerLogin*), the no-UI adapter login
 * (onServerNoUi*), and the bridge login (onLoginAppServer, onLoginUploadUserData,
 * onLoginGetUserData). Only the two onLegacy methods go to LoginManager instead.
 */
package app.login;

import app.callback.CallbackHandler;

/**
 * Hands the results of the login module to the game: the game's callbacks through
 * CallbackHandler, and the 1.0 login caller's listener through com.common.common.login.LoginManager.
 * State codes: "1" success, "0" cancelled or failed request, "2" login failed.
 */
public class LoginCallbackBase {

    /**
     * Looked up on every call rather than cached, so each event goes to whatever instance
     * getInstance returns at that moment.
     */
    private CallbackHandler game() {
        return CallbackHandler.getInstance();
    }

    public void onLoginOk() {
        game().onServerLoginResult(1);
    }

    public void notifyLoginFailed() {
        game().onServerLoginResult(2);
    }

    public void cancelLogin() {
        game().onServerLoginResult(0);
    }

    /**
     * The state string is passed on unchanged, unlike the numeric codes the server-login methods
     * above send.
     */
    public void notifyAdapterLoginResult(String state) {
        game().onServerNoUiLogin(state);
    }

    public void onLegacyLoginSuccess(String userInfo) {
        com.common.common.login.LoginManager.getInstance().onLoginResult(1, userInfo);
    }

    public void onLegacyLoginFailed(String reason) {
        com.common.common.login.LoginManager.getInstance().onLoginResult(2, reason);
    }

    public void onBridgeLoginResult(int code, String userInfo) {
        game().onLoginAppServer(code, userInfo);
    }

    /**
     * Failure carries code 0 and an empty user info string rather than null.
     */
    public void onBridgeLoginFailed() {
        game().onLoginAppServer(0, "");
    }

    public void onUploadDataSuccess(String key) {
        game().onServerLoginUploadData(1, key);
    }

    public void onUploadDataFailed(String key) {
        game().onServerLoginUploadData(0, key);
    }

    /**
     * The adapter's upload and download results reach the same game callbacks, with the same
     * codes, as the plain ones above, so the game cannot tell the two sources apart.
     */
    public void onAdapterUploadDataSuccess(String key) {
        game().onServerLoginUploadData(1, key);
    }

    public void onAdapterUploadDataFailed(String key) {
        game().onServerLoginUploadData(0, key);
    }

    /**
     * Bridge results go to onLoginUploadUserData, a different callback from the one the
     * server-login upload pair uses.
     */
    public void onBridgeUploadDataSuccess(String key) {
        game().onLoginUploadUserData(1, key);
    }

    public void onBridgeUploadDataFailed(String key) {
        game().onLoginUploadUserData(0, key);
    }

    public void onDownloadDataSuccess(String key, String value) {
        game().onServerLoginGetData(1, key, value);
    }

    public void onDownloadDataFailed(String key, String value) {
        game().onServerLoginGetData(0, key, value);
    }

    public void onAdapterDownloadDataSuccess(String key, String value) {
        game().onServerLoginGetData(1, key, value);
    }

    public void onAdapterDownloadDataFailed(String key, String value) {
        game().onServerLoginGetData(0, key, value);
    }

    public void onBridgeDownloadDataSuccess(String key, String value) {
        game().onLoginGetUserData(1, key, value);
    }

    public void onBridgeDownloadDataFailed(String key, String value) {
        game().onLoginGetUserData(0, key, value);
    }

    public void onBindResult(String state) {
        game().onServerNoUiLoginBind(state);
    }

    public void onUnbindAccountResult(String state) {
        game().onServerNoUiLoginUnBind(state);
    }

    public void onModifyPhoneOrEmailResult(String state) {
        game().onServerNoUiLoginUpdatePhoneMail(state);
    }

    public void onLogoutResult(String state) {
        game().onServerNoUiLogout(state);
    }

    /**
     * The account was deleted.
     */
    public void onLogout() {
        // This reaches onServerLoginUserOver, not onServerNoUiLogout, which is the callback
        // onLogoutResult uses.
        game().onServerLoginUserOver();
    }

    public void onOffline() {
        game().onServerLoginStateExit();
    }

    /**
     * The adapter's offline event has its own game callback, separate from the
     * onServerLoginStateExit that onOffline uses.
     */
    public void onAdapterOffline() {
        game().onServerNoUiLoginAccountExit();
    }

    public void notifyTokenInvalid() {
        game().onServerLoginStateInvalid();
    }

    public void notifyAdapterTokenInvalid() {
        game().onServerNoUiLoginTokenInvalid();
    }

    public void onUserCenterClosed() {
        game().onServerLoginUserCenterClose();
    }

    /**
     * Requests from the game that have no result of their own; LoginManager3 carries them out.
     */
    public void loginBySpecify(int loginType) {
    }

    public void setAdapterParams(String key, String value) {
    }
}
