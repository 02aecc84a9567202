/*
 * Static entry points that forward account-login actions to an AccountLoginProvider registered
 * with ServiceManager. Every method except loginWithForceSetting asks ServiceManager.getInstance()
 * for that provider on each call, so no state is kept here and a provider registered later is
 * picked up by the next call. When no provider is found, void calls do nothing and getters return
 * a default (an empty string or 0). Methods taking a ResultCallback report a fixed code and
 * message to it in that case. loginWithForceSetting skips the provider and hands off to
 * LoginManager with a flag read from online config, and doAccountLogoff falls back to
 * ThirdLoginOffBridge.logOff().
 */
package app.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.core.ServiceManager;

import callback.ResultCallback;

import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.route.account.AccountLoginProvider;

/**
 * @Describe 账号登录模块接口类
 */
public class AccountLoginFacade {

    /**
     * Passes the Application to the provider's init; with no provider the call is dropped without
     * any signal to the caller.
     */
    public static void init(Application mApplication) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.init(mApplication);
        }
    }

    /**
     * Relays the three onActivityResult values to the provider unchanged; nothing happens when no
     * provider is registered.
     */
    public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The listener is never handed to the provider; it is used only when no provider exists. It is
     * not null-checked, so it must be non-null whenever that can happen.
     */
    public static void loginApp(ResultCallback listener) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginApp();
        } else {
            // Code 2 is also what loginOtherType, noUiLoginApp and touristBindThirdLogin report in
            // the same case, while loginComStatic reports 0.
            listener.onResult(2, "没有登录实现");
        }
    }

    public static void changeLoginAccount() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverChangeLoginAccount();
        }
    }

    /**
     * Passes channel and picPath to the provider in that order; with no provider the upload
     * request is simply dropped.
     */
    public static void loginUploadData(String channel, String picPath) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginUploadData(channel, picPath);
        }
    }

    /**
     * The flag is passed through unchanged; nothing is shown when no provider is registered.
     */
    public static void loginShowUserCenter(boolean isShowVisitorLogin) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginShowUserCenter(isShowVisitorLogin);
        }
    }

    // 删除帐号
    public static void doAccountLogoff() {
        // Exactly one logoff path runs per call, either the provider's doAccountLoginOff or the
        // bridge fallback below.
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.doAccountLoginOff();
        } else {
            // 没有账号登录模块时走默认的注销流程
            ThirdLoginOffBridge.logOff();
        }
    }

    /**
     * 依据线上配置决定是否强制登录。
     */
    public static void loginWithForceSetting(ResultCallback listener) {
        // Combines the online parameter dbt_force_login with the forceLogin constant through
        // AdTagEncoder.parseInt to get forceInt.
        int forceInt = AdTagEncoder.parseInt(
                OnlineConfig.getOnlineConfigParams("dbt_force_login"),
                ConstantReader.getIntConstant("forceLogin", 0));
        // Only exactly 1 turns forcing on, so a parsed 0, 2 or any other value all mean a normal,
        // unforced login.
        boolean forceLoginFlag = forceInt == 1;
        // This path never looks up AccountLoginProvider; the listener goes to
        // LoginManager.startLogin together with the flag.
        com.common.common.login.LoginManager.getInstance().startLogin(forceLoginFlag, listener);
    }

    public static void loginGetUnionCode(String partnerId, String schemeUrl) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginGetUnionCode(partnerId, schemeUrl);
        }
    }

    public static void loginGetData(String picPath) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginGetData(picPath);
        }
    }

    /**
     * The empty string stands in for "no provider", so an empty result does not by itself show
     * whether a provider answered.
     */
    public static String getServerUserInfo(boolean ignoreForceLogin) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            return loginProvider.serverLoginGetUserInfo(ignoreForceLogin);
        } else {
            return "";
        }
    }

    public static void loginExit() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginExit();
        }
    }

    /**
     * 0 is also the value for "no provider", so callers cannot tell that case apart from a
     * provider that reports state 0.
     */
    public static int loginState() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            return loginProvider.serverLoginState();
        } else {
            return 0;
        }
    }

    public static String getSupportItemInfo() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            return loginProvider.serverLoginSupportItemInfo();
        } else {
            return "";
        }
    }

    /**
     * With a provider present the listener is ignored. Without one it gets code 0, unlike the code
     * 2 that loginApp and loginOtherType use.
     */
    public static void loginComStatic(int loginType, String eventName, ResultCallback listener) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.loginComStatic(loginType, eventName);
        } else {
            listener.onResult(0, "没有登录实现");
        }
    }

    /**
     * loginType reaches the provider unchecked; the listener, which must be non-null when no
     * provider exists, is called only in that case, with code 2.
     */
    public static void loginOtherType(int loginType, ResultCallback listener) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginAppOtherType(loginType);
        } else {
            listener.onResult(2, "没有登录实现");
        }
    }

    public static String getHwUserInfo() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            return loginProvider.serverLoginGetHwUserInfo();
        } else {
            return "";
        }
    }

    /**
     * unionCode, channel and picName reach the provider in that order. With no provider the
     * listener, which must then be non-null, gets code 2.
     */
    public static void noUiLoginApp(String unionCode, String channel, String picName, ResultCallback listener) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverNoUiLoginApp(unionCode, channel, picName);
        } else {
            listener.onResult(2, "没有登录实现");
        }
    }

    /**
     * Sends userId, token and unionCode to the provider's serverNoUiLoginUpDateAccount; there is
     * no callback and no fallback.
     */
    public static void noUiLoginUpdateAccount(String userId, String token, String unionCode) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverNoUiLoginUpDateAccount(userId, token, unionCode);
        }
    }

    public static void clearUserData() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverClearUserData();
        }
    }

    /**
     * Variant of loginGetData that takes a picName and calls a separate provider method,
     * serverLoginGetData1_5.
     */
    public static void loginGetData1_5(String picName) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginGetData1_5(picName);
        }
    }

    /**
     * Variant of loginUploadData that takes a picName and calls serverLoginUploadData1_5.
     */
    public static void loginUploadData1_5(String channel, String picName) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverLoginUploadData1_5(channel, picName);
        }
    }

    /**
     * 绑定账号
     *
     */
    public static void noUiBindAccount(String userId, String token, String type, String unionCode) {
        // Four strings are passed in the same order the provider method declares; with no provider
        // the bind request is dropped.
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverNoUiBindAccount(userId, token, type, unionCode);
        }
    }

    // 解绑账号
    public static void noUiUnbindAccount(String userId, String token, String type, String unionCode) {
        // Mirrors noUiBindAccount with the same argument order, but calls the provider's unbind
        // method.
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverNoUiUnBindAccount(userId, token, type, unionCode);
        }
    }

    // 游客绑定第三方账号
    public static void touristBindThirdLogin(ResultCallback listener) {
        // Of the methods here that call a ResultCallback themselves, this is the only one that
        // accepts a null listener.
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider loginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (loginProvider != null) {
            loginProvider.serverTouristBindThridLogin();
        } else if (listener != null) {
            listener.onResult(2, "没有登录实现");
        }
    }

    /**
     * Hands the context to the provider's initInGameFirstSceneLoadEnd; this is a no-op when no
     * provider is registered.
     */
    public static void initInGameFirstScene(Context context) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountLoginProvider accountLoginProvider = serviceManager.getSingleProvider(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.initInGameFirstSceneLoadEnd(context);
        }
    }

}
