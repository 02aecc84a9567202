/*
 * Sends the account requests to the server through a single shared instance. Each public method
 * builds a parameter map, adds the token and StatParams common parameters, and runs the request on
 * requestExecutor at StatParams' base URL plus a fixed path, with the body encrypted by
 * encryptRequestBody. The reply is decrypted by LoginManager and parsed into a LoginResultBean by
 * a handler: code "0" means success, "-99" makes LoginManager2 expire the token in the handlers
 * that check for it, and any other code is a failure. Callbacks are wrapped with MainThreadProxy
 * before use. loginByType, setUserIdPending and reloginWithLastParams share state through
 * lastLoginParams and userIdPending.
 */
package account.login;

import android.text.TextUtils;

import app.login.LoginManager2;
import app.login.callback.LoginCallback;
import app.login.callback.ValidateCallback;
import app.proxy.MainThreadProxy;
import com.common.account.bean.LoginResultBean;
import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.common.common.net.NetworkState;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.ThreadUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import com.common.common.UserAppHelper;

public class LoginNetUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginNetUtils instance;
    private String serverUrl = "";
    /**
     * A cached pool starts threads on demand; each sending method rebuilds an executor if this
     * field is null.
     */
    private ExecutorService requestExecutor = Executors.newCachedThreadPool();
    /**
     * Holds the very map passed to the last normal login, not a copy, so keys added later by
     * sendRequest (token, common parameters) are also kept in it.
     */
    private HashMap<String, Object> lastLoginParams;
    /**
     * One-shot flag: the next normal login adds the userId and clears it.
     */
    private boolean userIdPending = false;

    /** 处理网络错误日志 */
    private void handleNetworkError(Exception e) {
        boolean isConnected =
                NetworkState.getInstance().isConnected(UserApp.curApp());
        String errorMsg = e.getMessage();
        logMessage("网络异常，准备上报事件，e: " + errorMsg);
        // Returns early when the device is offline or the exception carries no message.
        if (!isConnected || TextUtils.isEmpty(errorMsg)) {
            return;
        }
        if (errorMsg.contains("响应代码错误")) {
            Pattern pattern = Pattern.compile("[^0-9]");
            Matcher matcher = pattern.matcher(errorMsg);
        } else if (errorMsg.contains("超时")) {
        }
    }

    /** 处理登录结果解析 */
    private void handleLoginResult(String resultDecode, LoginCallback callback) {
        LoginResultBean result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(resultDecode, LoginResultBean.class);
        } catch (Exception e) {
            logMessage(" json Exception " + resultDecode);
            if (callback != null) {
                // Local error codes: 1000 when the reply cannot be parsed, and 1001 when it parses
                // to null, which Gson does for an empty string.
                callback.onFail("json Exception", "1000");
            }
            return;
        }

        logMessage("result:" + result);
        if (result == null) {
            logMessage(" resultBean " + resultDecode);
            if (callback != null) {
                callback.onFail("date null", "1001");
            }
            return;
        }

        logMessage(" code: " + result.getCode());
        // "0" reports success, "-99" first expires the token in LoginManager2 and then calls
        // offLine, and any other code passes the server's message and code to onFail.
        if ("0".equals(result.getCode())) {
            logMessage("数据请求成功");
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else if ("-99".equals(result.getCode())) {
            LoginManager2.getInstance().onTokenExpired();
            if (callback != null) {
                callback.offLine();
            }
        } else {
            if (callback != null) {
                callback.onFail(result.getMsg(), result.getCode());
            }
        }
    }

    private void logMessage(String message) {
        LoginManager.logLogin("LoginNetUtils ---" + message);
    }

    /** 处理简单结果解析 */
    private void handleSimpleResult(String resultDecode, LoginCallback callback) {
        LoginResultBean result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(resultDecode, LoginResultBean.class);
        } catch (Exception e) {
            logMessage(" json Exception " + resultDecode);
            if (callback != null) {
                callback.onFail("json Exception", "1000");
            }
            return;
        }

        logMessage("result:" + result);
        if (result == null) {
            logMessage(" resultBean " + resultDecode);
            if (callback != null) {
                callback.onFail("date null", "1001");
            }
            return;
        }

        logMessage(" code: " + result.getCode());
        // Unlike handleLoginResult there is no "-99" branch, so an expired token is reported
        // through onFail and onTokenExpired is not called.
        if ("0".equals(result.getCode())) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) {
                callback.onFail(result.getMsg(), result.getCode());
            }
        }
    }

    private void sendRequest(final HashMap<String, Object> requestData, LoginCallback loginCallback, final String baseUrl) {
        final LoginCallback callback = MainThreadProxy.createProxy(loginCallback, LoginCallback.class);

        // The token is filled in only when the key is missing or null, so a token supplied by the
        // caller, or left from an earlier send of the same map, is kept.
        if (requestData.get("token") == null) {
            requestData.put("token", LoginManager2.getInstance().getToken());
        }
        // The common parameters overwrite any same-named keys the caller put into the map.
        requestData.putAll(StatParams.getInstance().getCommonParams());
        logMessage("requestData :" + requestData);
        if (requestExecutor == null) {
            requestExecutor = ThreadUtils.getInstance(UserAppHelper.getAppName()).getExecutor();
        }
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // serverUrl records the last URL requested by any of the senders.
                    String url = StatParams.getInstance().getBaseUrl() + baseUrl;
                    serverUrl = url;

                    String result = NetworkUtils.requestString(url, encryptRequestBody(requestData));
                    logMessage("loginSever result: " + result);
                    String resultDecode = LoginManager.getInstance().decryptString(result);
                    logMessage("loginSever resultDecode: " + resultDecode);
                    handleResultWithOffline(resultDecode, callback);
                } catch (Exception e) {
                    logMessage("result Exception " + e);
                    if (callback != null) {
                        // 10003 is the local code for any exception while sending, decrypting or
                        // handling the reply.
                        callback.onFail("request error", "10003");
                    }
                    handleNetworkError(e);
                }
            }
        });
    }

    public void reportUserData(String key, String value, ValidateCallback callback) {
        String url = "/UserPropServ/userdata/reportUserData";
        // A null value is sent as an empty string.
        if (value == null) {
            value = "";
        }
        sendValueRequest(key, value, url, callback);
    }

    public static LoginNetUtils getInstance() {
        if (instance == null) {
            synchronized (LoginNetUtils.class) {
                if (instance == null) {
                    instance = new LoginNetUtils();
                }
            }
        }
        return instance;
    }

    private void sendValueRequest(final String key, final String value, final String baseUrl, ValidateCallback validateCallback) {
        final ValidateCallback callback = MainThreadProxy.createProxy(validateCallback, ValidateCallback.class);

        HashMap<String, Object> loginParams = new HashMap<>();
        // Reports send the pair as a one-entry JSON string under "kvmap"; for example key "level"
        // and value "3" give {"level":"3"}. Reads send only the key under "dataKey".
        if (TextUtils.equals(baseUrl, "/UserPropServ/userdata/reportUserData")) {
            String mapStr;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put(key, value);
                Gson gson = new Gson();
                mapStr = gson.toJson(map);
            } catch (Exception e) {
                // Builds the same one-entry JSON by hand if Gson fails.
                mapStr = "{\"" + key + "\":\"" + value + "\"}";
            }
            loginParams.put("kvmap", mapStr);
        } else {
            loginParams.put("dataKey", key);
        }
        // Token and userId are always overwritten with LoginManager2's current values.
        loginParams.put("token", LoginManager2.getInstance().getToken());
        loginParams.put("userId", LoginManager2.getInstance().getUserId());
        loginParams.putAll(StatParams.getInstance().getCommonParams());
        if (requestExecutor == null) {
            requestExecutor = Executors.newCachedThreadPool();
        }
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = StatParams.getInstance().getBaseUrl() + baseUrl;
                    serverUrl = url;

                    String result = NetworkUtils.requestString(url, encryptRequestBody(loginParams));
                    logMessage("loginSever result: " + result);
                    String resultDecode = LoginManager.getInstance().decryptString(result);
                    logMessage("loginSever resultDecode: " + resultDecode);
                    handleValueResponse(key, resultDecode, callback);
                } catch (Exception e) {
                    logMessage("result Exception " + e);
                    callback.onFail(key);
                    handleNetworkError(e);
                }
            }
        });
    }

    private void sendTokenRequest(final HashMap<String, Object> loginParams, LoginCallback cb, final String baseUrl) {
        final LoginCallback callback = MainThreadProxy.createProxy(cb, LoginCallback.class);

        // Unlike sendRequest, the token is always replaced with the current one.
        loginParams.put("token", LoginManager2.getInstance().getToken());
        loginParams.putAll(StatParams.getInstance().getCommonParams());
        if (requestExecutor == null) {
            requestExecutor = Executors.newCachedThreadPool();
        }
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = StatParams.getInstance().getBaseUrl() + baseUrl;
                    serverUrl = url;
                    String result = NetworkUtils.requestString(url, encryptRequestBody(loginParams));
                    logMessage("loginSever result: " + result);
                    String resultDecode = LoginManager.getInstance().decryptString(result);
                    logMessage("loginSever resultDecode: " + resultDecode);
                    handleLoginResult(resultDecode, callback);
                } catch (Exception e) {
                    logMessage("result Exception " + e);
                    callback.onFail("request error", "10003");
                    handleNetworkError(e);
                }
            }
        });
    }

    /** 处理返回值响应 */
    private void handleValueResponse(String key, String resultDecode, ValidateCallback callback) {
        Gson gson = new Gson();
        LoginResultBean result;
        try {
            result = gson.fromJson(resultDecode, LoginResultBean.class);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(key);
            }
            return;
        }
        if ("0".equals(result.getCode())) {
            logMessage("数据请求成功");
            // A success reply that contains "kvmap" yields the value stored under the key; for
            // example {"code":"0","kvmap":{"level":"3"}} with key "level" gives "3". A missing key
            // hands back the whole kvmap as a string, and a kvmap that is not an object gives "".
            if (resultDecode.contains("kvmap")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultDecode).getJSONObject("kvmap");
                    String value = jsonObject.getString(key);
                    logMessage("=== value:" + value);
                    if (callback != null) {
                        callback.onValidated(key, value);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        if (jsonObject != null) {
                            callback.onValidated(key, jsonObject.toString());
                        } else {
                            callback.onValidated(key, "");
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onValidated(key, "");
                }
            }
        } else if ("-99".equals(result.getCode())) {
            // An expired token is reported to the caller only as a failure for that key.
            LoginManager2.getInstance().onTokenExpired();
            callback.onFail(key);
        } else {
            callback.onFail(key);
        }
    }

    /** 处理带离线回调的结果解析 */
    private void handleResultWithOffline(String resultDecode, LoginCallback callback) {
        // Used by sendRequest; it follows the same code mapping as handleLoginResult, including
        // token expiry on "-99".
        LoginResultBean result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(resultDecode, LoginResultBean.class);
        } catch (Exception e) {
            logMessage(" json Exception " + resultDecode);
            if (callback != null) {
                callback.onFail("json Exception", "1000");
            }
            return;
        }

        logMessage("result:" + result);
        if (result == null) {
            logMessage(" resultBean " + resultDecode);
            if (callback != null) {
                callback.onFail("date null", "1001");
            }
            return;
        }

        logMessage(" code: " + result.getCode());
        if ("0".equals(result.getCode())) {
            logMessage("数据请求成功");
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else if ("-99".equals(result.getCode())) {
            LoginManager2.getInstance().onTokenExpired();
            if (callback != null) {
                callback.offLine();
            }
        } else {
            if (callback != null) {
                callback.onFail(result.getMsg(), result.getCode());
            }
        }
    }

    public void getUserData(String key, ValidateCallback callback) {
        String url = "/UserPropServ/userdata/getUserData";
        sendValueRequest(key, "", url, callback);
    }

    public void loginVersion3(boolean needUserId, HashMap<String, Object> params, LoginCallback cb) {
        String url = "/UserPropServ/ctrlztn/login/version/v3";
        // The userId is added to the caller's map itself, which sendRequest then fills further.
        if (needUserId) {
            params.put("userId", LoginManager2.getInstance().getUserId());
        }
        sendRequest(params, cb, url);
    }

    /**
     * 加密请求体
     */
    public HashMap<String, Object> encryptRequestBody(HashMap<String, Object> requestData) {
        // The parameters are serialized to JSON, passed through jniCall "3" and AdTagEncoder, and
        // sent under ENCODE_DATA beside apiVer "2.2". The log line runs the encoding a second time
        // on the same input.
        HashMap<String, Object> jsonMap = new HashMap<>();
        Gson gson = new Gson();
        String reqData = gson.toJson(requestData);
        logMessage("加密前：" + reqData);
        jsonMap.put("apiVer", "2.2");
        jsonMap.put("ENCODE_DATA", AdTagEncoder.encode(UserAppEnv.getAppEnv().jniCall("3", reqData)));
        logMessage("加密：" + AdTagEncoder.encode(UserAppEnv.getAppEnv().jniCall("3", reqData)));
        return jsonMap;
    }

    public void cancelAccount(LoginCallback cb) {
        String url = "/UserPropServ/ctrlztn/cancel/version/v3";
        HashMap<String, Object> loginParams = new HashMap<>();
        loginParams.put("delStatus", 1);
        loginParams.put("userId", LoginManager2.getInstance().getUserId());
        // Goes through sendTokenRequest, so the current token is always used and a "-99" reply
        // expires it.
        sendTokenRequest(loginParams, cb, url);
    }

    public void logout(LoginCallback cb) {
        final LoginCallback callback = MainThreadProxy.createProxy(cb, LoginCallback.class);
        final HashMap<String, Object> params = new HashMap<>();
        final String baseUrl = "/UserPropServ/ctrlztn/logout/version/v3";

        params.put("token", LoginManager2.getInstance().getToken());
        params.put("userId", LoginManager2.getInstance().getUserId());
        params.putAll(StatParams.getInstance().getCommonParams());
        if (requestExecutor == null) {
            requestExecutor = Executors.newCachedThreadPool();
        }
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = StatParams.getInstance().getBaseUrl() + baseUrl;
                    serverUrl = url;

                    String result = NetworkUtils.requestString(url, encryptRequestBody(params));
                    logMessage("loginSever result: " + result);
                    String resultDecode = LoginManager.getInstance().decryptString(result);
                    logMessage("loginSever resultDecode: " + resultDecode);
                    // handleSimpleResult reports a "-99" reply through onFail without expiring the
                    // token.
                    handleSimpleResult(resultDecode, callback);
                } catch (Exception e) {
                    logMessage("result Exception " + e);
                    callback.onFail("request error", "10003");
                    handleNetworkError(e);
                }
            }
        });
    }

    public void setUnionPassword(HashMap<String, Object> unionParams, LoginCallback cb) {
        String url = "/UserPropServ/aggreLogin/unionPassword";
        // The caller's map is changed in place; any userId it already had is replaced.
        unionParams.put("userId", LoginManager2.getInstance().getUserId());
        logMessage("requestData：" + unionParams);
        sendRequest(unionParams, cb, url);
    }

    public void removeBind(HashMap<String, Object> bindParams, LoginCallback cb) {
        String url = "/UserPropServ/aggreLogin/removeBind";
        bindParams.put("userId", LoginManager2.getInstance().getUserId());
        sendRequest(bindParams, cb, url);
    }

    /**
     * 按类型发起登录请求
     *
     * @param loginType 0普通登录 1绑定账号 其他为更新账号信息
     */
    public void loginByType(int loginType, HashMap<String, Object> loginParams, LoginCallback callback) {
        String baseUrl;
        // A normal login uses the pending flag once, then keeps the map for reloginWithLastParams.
        // The userId added afterwards under LOGIN_ADD_USER_ID also ends up in the kept map, since
        // it is the same object.
        if (loginType == 0) {
            if (userIdPending) {
                userIdPending = false;
                loginParams.put("userId", LoginManager2.getInstance().getUserId());
            }
            lastLoginParams = loginParams;
            if (ConstantReader.getBooleanConstant("LOGIN_ADD_USER_ID", false)) {
                loginParams.put("userId", LoginManager2.getInstance().getUserId());
            }
            baseUrl = "/UserPropServ/ctrlztn/login/version/v3";
        } else if (loginType == 1) {
            loginParams.put("userId", LoginManager2.getInstance().getUserId());
            baseUrl = "/UserPropServ/aggreLogin/bind";
        } else {
            loginParams.put("userId", LoginManager2.getInstance().getUserId());
            baseUrl = "/UserPropServ/aggreLogin/updateUnionInfo";
        }
        sendRequest(loginParams, callback, baseUrl);
    }

    /**
     * When set, the next loginByType call with type 0 adds the userId once.
     */
    public void setUserIdPending(boolean value) {
        userIdPending = value;
    }

    public void reloginWithLastParams(LoginCallback cb) {
        // Does nothing until a normal login has stored its parameters.
        if (lastLoginParams != null) {
            // The kept map is resent with rTFlag set and without userId. The token from its
            // earlier send stays, because sendRequest only fills a missing token, while the common
            // parameters are refreshed.
            lastLoginParams.put("rTFlag", true);
            if (lastLoginParams.containsKey("userId")) {
                lastLoginParams.remove("userId");
            }
            sendRequest(lastLoginParams, cb, "/UserPropServ/ctrlztn/login/version/v3");
        }
    }
}
