/*
 * Moves users from older saved account data to the current login on first launch.
 * upgradeOnFirstLaunch checks, in order, the "account_login3_success" flag, the LoginManager2
 * token, the encrypted sync record (readSyncUserInfo) and the 1.0 record (readCurrentUserInfo).
 * Only the 1.0 record leads to a network login: parameters are built and sent through
 * LoginNetUtils.loginVersion3, and a successful result is handed to
 * LoginManager2.updateUserAfterUpgrade. reset sets the flag, after which readSyncUserInfo returns
 * an empty map and upgradeOnFirstLaunch returns at once. getLocalUserInfo maps the other way, from
 * LoginManager2's current login data back into a UserInfo.
 */
package account.login;

import android.text.TextUtils;

import app.login.LoginManager2;
import app.login.callback.LoginCallback;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.bean.LoginUserInfo;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.PrefsStore;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc: 升级的原子操作
 * </pre>
 */
public class LoginLaunchAtomicUtil {


    /**
     * 登录对称密钥
     */
    private final String cipherKey = "YOUR_AES_KEY";


    /**
     * Prefixes every message with the class name so these lines can be told apart in the shared
     * login log.
     */
    private void logLaunch(String message) {
        LoginManager.logLogin("LoginLaunchAtomicUtil: " + message);
    }

    /**
     * 判断是否有可用信息
     */
    private boolean hasSavedUserInfo() {
        // True only when readSyncUserInfo yields a non-empty map, which never happens once the
        // account_login3_success flag is set.
        Map save = readSyncUserInfo();
        return !save.isEmpty() ;
    }

    /**
     * 读取同步保存的帐号信息
     */
    public Map<String, Object> readSyncUserInfo() {
        // 已经存在账号体系说明登陆成功
        boolean success = PrefsStore.getInstance().getBoolean2("account_login3_success", false);
        // Once the current account system has been marked as used, the old sync record is ignored
        // entirely.
        if (success) {
            return new HashMap<>();
        }

        logLaunch("getUserInfo");
        // The stored "syncinfo_userinfo" preference is decrypted with the class key; a null result
        // is treated as no saved data.
        String userInfo = EncryptUtils.decrypt(UserApp.getSharePrefParamValue(UserApp.curApp(), "syncinfo_userinfo", ""),
                cipherKey, "0000000000000000");
        logLaunch("userInfo:"+userInfo);
        if (userInfo == null) {
            return new HashMap<>();
        }

        Map userInfo2;
        try {
            Gson gson = new Gson();
            // Parsing into a raw Map makes Gson build nested objects as maps and every JSON number
            // as a Double; a parse error leaves an empty map instead.
            userInfo2 = gson.fromJson(userInfo, Map.class);
        } catch (Exception e) {
            userInfo2 = new HashMap();
        }
        logLaunch("syncInfoUserInfo:"+userInfo2.toString());
        return userInfo2;
    }

    /**
     * Marks the current account system as used, so the saved data of the older ones is no longer
     * read or upgraded.
     */
    public void reset() {
        PrefsStore.getInstance().putBoolean2("account_login3_success", true);
    }

    /**
     * 读取1.0账号的信息
     *
     * @return 如果是没有，那就返回null
     */
    public UserInfo readCurrentUserInfo() {
        UserInfo savedUserInfo = null;
        try {
            // The newer preference key is tried first, and the older "login_user_info" key only
            // when it is empty.
            String userInfo = PrefsStore.getInstance().getString2("login_user_info_current", "");
            if (TextUtils.isEmpty(userInfo)) {
                userInfo = PrefsStore.getInstance().getString2("login_user_info", ""); //old version user info
            }
            // With both keys empty nothing is decrypted and the method returns null.
            if (!userInfo.equals("")) {
                String userInfoDecode = EncryptUtils.decrypt(userInfo, cipherKey, "0000000000000000");
                logLaunch("getUserInfo1_0: " + userInfoDecode);
                savedUserInfo = new Gson().fromJson(userInfoDecode, UserInfo.class);
            }
            if (savedUserInfo != null) {
                // A tourist record is returned only when the login types from LoginManager contain
                // "0"; otherwise null is returned and upgradeLocalUser treats the user as having
                // no 1.0 data. Non-tourist records are returned as parsed.
                if (savedUserInfo.type == UserInfo.UserType.TOURIST) {
                    if ((LoginManager.getInstance().getLoginTypes().contains("0"))) {
                        return savedUserInfo;
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed, and the method returns whatever savedUserInfo held at
            // that point, which is still null if decryption or parsing failed.
            e.printStackTrace();
        }
        return savedUserInfo;
    }

    /**
     * 用本地账号信息构造参数并登录到服务器
     */
    public void loginWithUserInfo(UserInfo userInfo) {
        // 登录的类型
        int subType = 0;
        // Maps the saved account type to the server's subType; types not listed, such as TOURIST
        // or SDK, keep 0. For example a QQ record sends subType 2.
        if (userInfo.type == UserInfo.UserType.WECHAT) {
            subType = 1;
        } else if (userInfo.type == UserInfo.UserType.QQ) {
            subType = 2;
        } else if (userInfo.type == UserInfo.UserType.FACEBOOK) {
            subType = 3;
        } else if (userInfo.type == UserInfo.UserType.LINE) {
            subType = 4;
        } else if (userInfo.type == UserInfo.UserType.APP) {
            subType = 6;
        } else if (userInfo.type == UserInfo.UserType.GOOGLE) {
            subType = 7;
        } else if (userInfo.type == UserInfo.UserType.GOOGLE_GAME_SERVICE) {
            subType = 8;
        }

        HashMap<String, Object> loginParams = new HashMap<>();
        // type 2 marks a third-party account login; tourist records go through upgradeLocalUser
        // with type 5 instead.
        loginParams.put("type", 2);
        loginParams.put("subType", subType);
        loginParams.put("openId", userInfo.openId);
        loginParams.put("name", userInfo.userName);
        loginParams.put("icon", userInfo.icon);
        loginParams.put("unionId", userInfo.unionId);
        logLaunch(" name :" + userInfo.userName);
        logLaunch(" icon :" + userInfo.icon);
        logLaunch(" openId :" + userInfo.openId);
        // The empty openId passed on by loginWithParams means the server's returned openId is kept
        // unchanged on success.
        loginWithParams(loginParams);
    }

    private void loginWithParams(HashMap<String, Object> loginParams) {
        upgradeFirstLogin(loginParams, "");
    }

    /**
     * Returns null only when LoginManager2 has no login data; when that data has no user info, an
     * empty UserInfo with no fields set is returned.
     */
    public UserInfo getLocalUserInfo() {
        LoginDateBean loginDateBean = LoginManager2.getInstance().getLoginData();
        if (loginDateBean == null) return null;
        LoginUserInfo userInfo = loginDateBean.getUserInfo();
        List<LoginAccountInfo> accountInfoList = loginDateBean.getAccountInfo();
        UserInfo localUserInfo = new UserInfo();
        if (userInfo != null) {
            localUserInfo.nickName = userInfo.getUserName();
            localUserInfo.userName = userInfo.getUserName();
            localUserInfo.icon = userInfo.getIcon();
            localUserInfo.openId = userInfo.getOpenId();
            // userId starts as the openId; for visitors it may be replaced by the device id below.
            localUserInfo.userId = userInfo.getOpenId();
            // The type is set only when there is at least one account entry and a non-empty user
            // type string.
            if (accountInfoList != null && accountInfoList.size() > 0) {
                int type = accountInfoList.get(0).getType();
                int subType = accountInfoList.get(0).getSubType();
                if (!TextUtils.isEmpty(userInfo.getUserType())) {
                    // The codes match the subType numbers used in loginWithUserInfo, but any other
                    // code falls to SDK; for example "6" becomes SDK here even though APP is sent
                    // as 6.
                    switch (userInfo.getUserType()) {
                        //微信
                        case "1":
                            localUserInfo.type = UserInfo.UserType.WECHAT;
                            break;
                        //QQ
                        case "2":
                            localUserInfo.type = UserInfo.UserType.QQ;
                            break;
                        //FACEBOOK
                        case "3":
                            localUserInfo.type = UserInfo.UserType.FACEBOOK;
                            break;
                        //LINE
                        case "4":
                            localUserInfo.type = UserInfo.UserType.LINE;
                            break;
                        //google
                        case "7":
                            localUserInfo.type = UserInfo.UserType.GOOGLE;
                            break;
                        //google_game_service
                        case "8":
                            localUserInfo.type = UserInfo.UserType.GOOGLE_GAME_SERVICE;
                            break;
                        default:
                            localUserInfo.type = UserInfo.UserType.SDK;
                            break;
                    }
                }
            }

            // The visitor flag overrides any type chosen above, and the device id fills userId
            // only when the openId was empty.
            if (userInfo.isVisitorFlag()) {
                if (TextUtils.isEmpty(localUserInfo.userId)) {
                    localUserInfo.userId = userInfo.getDeviceId();
                }

                localUserInfo.type = UserInfo.UserType.TOURIST;
            }
        }
        return localUserInfo;
    }


    /**
     * 升级流程——将本地账号数据上传到服务器
     *
     * @param loginParams 登陆远程参数
     */
    private void upgradeFirstLogin(HashMap<String, Object> loginParams, String openId) {
        // needUserId is false, so no userId is added; sendRequest still adds the current token and
        // common parameters before sending.
        LoginNetUtils.getInstance().loginVersion3(false, loginParams, new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean result) {
                logLaunch("升级首次登录成功");
                // For a tourist upgrade the old local userId is written into the returned user
                // info before it is stored, so the upgraded account keeps its earlier id.
                if (!TextUtils.isEmpty(openId)) {
                    LoginDateBean data = result.getData();
                    if (data != null) {
                        LoginUserInfo userInfo = data.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setOpenId(openId);
                        }
                    }
                }
                LoginManager2.getInstance().updateUserAfterUpgrade(result);
            }

            @Override
            public void offLine() {
                // This callback and onFail only log; neither changes any stored state.
                logLaunch("升级首次登录token失效");
            }

            @Override
            public void onFail(String msg, String code) {
                logLaunch("升级首次登录失败 code" + code + " msg " + msg);
            }
        });
    }

    /**
     * 首次升级登录
     */
    public void upgradeOnFirstLaunch() {
        // 已经存在账号体系说明登陆成功，不需要处理
        boolean success = PrefsStore.getInstance().getBoolean2("account_login3_success", false);
        // Nothing is left to upgrade once the current account system has been used.
        if (success) {
            return;
        }
         /*先判断  1.0或者1.5用户   如果token存在的话   证明已经升过级了*/
        if (!TextUtils.isEmpty(LoginManager2.getInstance().getToken())) {
            logLaunch("首次升级,旧版本2.0");
        } else {
            // Saved sync data is only logged here; no request is made for it.
            if (hasSavedUserInfo()) {
                logLaunch("首次升级,旧版本1.5");
            } else if (upgradeLocalUser()) {
                logLaunch("首次升级,旧版本1.0");
            }
        }
    }

    /**
     * 首次升级登录，有1.0数据的用户会构造参数，登陆远程
     */
    private boolean upgradeLocalUser() {
        UserInfo localUserInfo = readCurrentUserInfo();
        if (localUserInfo != null) {
            // A tourist is re-registered with type 5, subType 0, and its old userId is passed
            // along so that onSuccess can restore it.
            if (localUserInfo.type == UserInfo.UserType.TOURIST) {
                HashMap<String, Object> loginParams = new HashMap<>();
                loginParams.put("type", 5);
                loginParams.put("subType", 0);
                upgradeFirstLogin(loginParams, localUserInfo.userId);
            } else {
                loginWithUserInfo(localUserInfo);
            }
            // True as soon as a 1.0 record is found, even though the login request runs
            // asynchronously and may still fail.
            return true;
        }
        return false;
    }

}
