/*
 * Contract of the account login module: an Application-based init, a forwarded onActivityResult,
 * and calls for login, account switching, user data, logout, and the no-UI login and binding
 * flows. Most methods return void. serverLoginGetUserInfo, serverLoginGetHwUserInfo and
 * serverLoginSupportItemInfo return a String, and serverLoginState returns an int.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import provider.PlatformBase;

/**
 * The account login module as the game reaches it through app.bridge.AccountLoginFacade.
 */
public interface AccountLoginProvider extends PlatformBase {

    void init(Application application);

    /**
     * Has the same signature as Activity.onActivityResult, so a host Activity can pass its
     * arguments straight through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void serverLoginApp();

    void serverChangeLoginAccount();

    void serverLoginUploadData(String key, String value);

    void serverLoginUploadData1_5(String key, String value);

    /**
     * Returns void, so the data it reads is not handed back by this call.
     */
    void serverLoginGetData(String key);

    void serverLoginGetData1_5(String key);

    void serverLoginShowUserCenter(boolean isShowVisitorLogin);

    void doAccountLoginOff();

    void serverLoginGetUnionCode(String partnerId, String schemeUrl);

    String serverLoginGetUserInfo(boolean ignoreForceLogin);

    void serverLoginExit();

    int serverLoginState();

    String serverLoginSupportItemInfo();

    void loginComStatic(int loginType, String eventName);

    void serverLoginAppOtherType(int loginType);

    String serverLoginGetHwUserInfo();

    void serverNoUiLoginApp(String type, String registerUrl, String loginUrl);

    void serverNoUiLoginUpDateAccount(String type, String account, String password);

    void serverClearUserData();

    void serverNoUiBindAccount(String type, String subType, String account, String password);

    void serverNoUiUnBindAccount(String type, String subType, String account, String password);

    void serverTouristBindThridLogin();

    void initInGameFirstSceneLoadEnd(Context context);
}
