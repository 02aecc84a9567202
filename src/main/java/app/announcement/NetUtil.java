/*
 * Sends JSON bodies as encoded form parameters through the shared Volley queue and turns encrypted
 * string replies into typed result beans. postRequest serializes the body with Gson and encodes it
 * under ENCODE_DATA. It then wraps the body with success and error listeners in an
 * EncryptedStringRequest. The success listener decrypts the reply, parses it into the requested
 * type and routes it by the bean's code; the error listener maps any Volley error to NET_ERR.
 */
package app.announcement;

import com.common.common.UserApp;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.announcement.net.NetResultBean;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.LogUtils;
import com.common.pay.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetUtil {
    private static String tag = "NetUtil";

    private static RequestQueue getRequestQueue2() {
        // Every request goes to the one queue from VolleySingleton, obtained with
        // UserApp.curApp().
        return VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
    }

    private static void addToQueue(EncryptedStringRequest request) {
        getRequestQueue2().add(request);
    }

    /**
     * response成功回调处理
     */
    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(final Type tClass, final ResultCallback<T> callback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String encryptedResponse) {
                log(" 出参response:" + encryptedResponse);
                // 解密
                String response = EncryptUtils.decrypt(encryptedResponse, "AES_KEY_16_BYTES", "0000000000000000");
                log(" 出参url：" + url);
                log(" 出参json：" + response);
                // With no callback, the reply is still decrypted and logged, then dropped.
                if (callback != null) {
                    if (!TextUtils.isEmpty(response)) {
                        final Gson gson = new Gson();
                        T baseResultBean;
                        try {
                            // A JsonParseException from malformed JSON becomes null and is then
                            // reported as SERVER_ERR instead of being thrown.
                            baseResultBean = gson.fromJson(response, tClass);
                        } catch (JsonParseException e) {
                            baseResultBean = null;
                        }
                        // Three codes count as success: 200, 0 and 0000. Any other code, for
                        // example 500, goes to onFailed with the server's own code and msg.
                        if (baseResultBean != null && ("200".equals(baseResultBean.getCode()) || "0".equals(baseResultBean.getCode()) || "0000".equals(baseResultBean.getCode()))) {
                            callback.onSuccess(baseResultBean);
                        } else {
                            if (baseResultBean != null) {
                                callback.onFailed(baseResultBean.getCode(), baseResultBean.getMsg());
                            } else {
                                // 自定义一个错误（数据解析失败）
                                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    } else {
                        // 自定义一个错误（数据为null）
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static void log(String s) {
        logDebug(s);
    }

    /**
     * response 发生错误回调
     */
    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final ResultCallback<T> callback, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Every Volley error, timeouts included, maps to NET_ERR; the details reach
                    // only the log.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("请求错误url：" + url);
                    log("请求错误：" + error.toString());
                }
            }
        };
    }

    private static <T extends NetResultBean> EncryptedStringRequest createRequest(Object body, String baseUrl, String urlSuffix, int method, Type type, String key, String value, ResultCallback<T> callback) {
        // The body is sent as raw JSON because between is false. The full URL is joined three
        // times with the same result: once for the request and once for each listener's logs.
        return new EncryptedStringRequest(method, joinUrl(baseUrl, urlSuffix), getParams(false, body, value, key), createSuccessListener(type, callback, joinUrl(baseUrl, urlSuffix)), createErrorListener(callback, joinUrl(baseUrl, urlSuffix)));
    }

    // 加密请求Request的子类
    public static class EncryptedStringRequest extends StringRequest {
        private HashMap<String, String> params;

        public EncryptedStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // A 10 s timeout, zero retries and a backoff multiplier of 1 mean each request is
            // tried exactly once.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            if (params != null) {
                return params;
            } else return super.getParams();
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }


    private static HashMap<String, String> getParams(boolean between, Object body, String key, String value) {
        Gson gson = new Gson();
        String str = gson.toJson(body);
        logDebug("getParams---str:" + str);
        // When between is true, the JSON object is flattened to key=value pairs joined by &, so
        // {"a":"x","b":"y"} becomes a=x&b=y. Input containing & is rejected first because it would
        // break that format.
        if (between) {
            if (str.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer sb = new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> resultMap = gson.fromJson(str, type);
            Iterator<String> it = resultMap.keySet().iterator();//迭代器
            while (it.hasNext()) {
                String skey = it.next();
                sb.append(skey);
                sb.append("=");
                sb.append(resultMap.get(skey));
                sb.append("&");
            }
            str = sb.toString();
            // This drops the one trailing & left by the loop.
            if (!str.isEmpty() && str.endsWith("&")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        log("入参json：" + str);


        return buildEncodedParams(str, value, key);
    }

    private static String joinUrl(String baseUrl, String urlSuffix) {
        return baseUrl + urlSuffix;
    }

    private static void logDebug(String str) {
        LogUtils.debug("COM-AnnouncementProvider", tag + "-" + str);
    }

    public static <T extends NetResultBean> void postRequest(Object data, String baseUrl, String urlSuffix, Type type, String key, String value, final ResultCallback<T> callback) {
        addToQueue(createRequest(data, baseUrl, urlSuffix, Request.Method.POST, type, key, value, callback));
    }


    private static HashMap<String, String> buildEncodedParams(String str, String value, String key) {
        HashMap<String, String> map = new HashMap<>();
        // The extra pair is added only when both strings are non-empty. ENCODE_DATA is set
        // afterwards, so it overwrites an extra entry with the same name.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
        // EncryptUtils.encode turns the JSON text into the ENCODE_DATA value; replies come back
        // through decrypt in the success listener.
        String encode = EncryptUtils.encode(str);
        map.put("ENCODE_DATA", encode);
        logDebug("加密后：" + map.toString());
        return map;
    }


}
