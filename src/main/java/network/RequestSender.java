/*
 * Sends POST requests through a Volley queue and hands the decrypted, parsed reply to a
 * ResponseCallback. The parameters are serialized to JSON and encrypted before sending. post
 * builds an EncryptedRequest through newRequest, which joins the URL and encrypts the parameters
 * at once, then adds it to the shared queue. The success listener decrypts the body, parses it
 * into the caller's type and calls onSuccess only when the code is "0". Every other outcome,
 * transport errors included, ends in onFailed. The only shared state is the queue singleton and
 * the constants in EncryptedRequest.
 */
package network;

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
import com.common.common.UserAppEnv;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.EncryptUtils;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.payment.NetLogger;

public class RequestSender {
    public static void log(String msg) {
        logDebug(msg);
    }

    /**
     * Volley sends queued requests asynchronously, so post returns before either listener runs.
     */
    private static void enqueue(EncryptedRequest req) {
        requestQueue().add(req);
    }

    private static void logDebug(String msg) {
        NetLogger.logDebug("COM-Net", msg);
    }

    /**
     * All constructor arguments are evaluated here, so serialization and encryption run on the
     * calling thread before queuing, and an exception from them propagates out of post with
     * nothing sent.
     */
    private static <T extends NetResultBean> EncryptedRequest newRequest(
            Object params,
            String hostCode,
            String path,
            int method, Type clazz, ResponseCallback<T> callback) {
        return new EncryptedRequest(
                method,
                buildUrl(hostCode, path),
                buildParams(params),
                successListener(clazz, callback),
                errorListener(callback)
        );
    }

    /**
     * Plain concatenation adds no separator: hostCode "host" with path "/pay" gives "host/pay",
     * but with "pay" gives "hostpay".
     */
    private static String buildUrl(String hostCode, String path) {
        String fullUrl = hostCode + path;
        logDebug("fullUrl:" + fullUrl);
        return fullUrl;
    }

    /**
     * The queue is looked up on every call from the singleton bound to UserApp.curApp(), so the
     * current app must be available before any request is sent.
     */
    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
    }

    /**
     * The map carries two form fields: the version under the given key (with the constants passed
     * here, apiVer=2.2), and ENCODE_DATA holding the encoded output of jniCall on the plaintext.
     */
    private static HashMap<String, String> encryptParams(String paramJson, String apiVersion,
                                                         String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, apiVersion);
        params.put("ENCODE_DATA",
                AdTagEncoder.encode(
                        UserAppEnv.getAppEnv().jniCall(
                                "3",//算法操作类型
                                paramJson//明文参数
                        )
                )
        );
        logDebug("加密后：" + params.toString());
        return params;
    }

    // When the flag is set, the JSON is turned into a key=value&... string before encryption.
    private static HashMap<String, String> serializeParams(boolean iSimulator, Object params) {
        String paramJson = new Gson().toJson(params);
        if (iSimulator) {
            if (paramJson.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }

            StringBuffer buffer = new StringBuffer();
            Map<String, Object> paramMap = new Gson().fromJson(paramJson, Map.class);
            Iterator<String> iterator = paramMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                buffer.append(key).append("=").append(paramMap.get(key)).append("&");
            }
            paramJson = buffer.toString();
            if (!paramJson.isEmpty() && paramJson.endsWith("&")) {
                paramJson = paramJson.substring(0, paramJson.length() - 1);
            }
        }
        logDebug("入参json：" + paramJson);//明文
        return encryptParams(paramJson, EncryptedRequest.VERSION, EncryptedRequest.API_KEY);
    }

    /**
     * Always passes false, so the plain JSON string, not a key=value form, is what gets encrypted.
     */
    private static HashMap<String, String> buildParams(Object params) {
        return serializeParams(false, params);
    }

    private static <T extends NetResultBean> Response.Listener<String> successListener(Type type,
                                                                                       ResponseCallback<T> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no callback the listener does nothing at all, not even decrypt or log the
                // reply.
                if (callback != null) {
                    log("出参response：" + response);//密文
                    String jsonTxt = EncryptUtils.decrypt(
                            response,
                            EncryptedRequest.AES_KEY,
                            EncryptedRequest.ZEROS);

                    log("出参json：" + jsonTxt);
                    // TextUtils.isEmpty also treats a null decrypt result as empty, so both cases
                    // are reported as SERVER_ERR.
                    if (!TextUtils.isEmpty(jsonTxt)) {
                        T o;
                        try {
                            // Only JsonParseException and its subclasses, such as
                            // JsonSyntaxException, are caught. Gson also returns null for a body
                            // of "null", which takes the same SERVER_ERR branch.
                            o = new Gson().fromJson(jsonTxt, type);
                        } catch (JsonParseException e) {
                            o = null;
                        }
                        // Success depends on the server code alone. "0" goes to onSuccess, while
                        // any other code, null included, passes the server's own code and message
                        // to onFailed.
                        if (o != null && "0".equals(o.getCode())) {
                            callback.onSuccess(o);
                        } else if (o != null) {
                            callback.onFailed(o.getCode(), o.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static <T extends NetResultBean> Response.ErrorListener errorListener(ResponseCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Every VolleyError maps to NET_ERR, whether it is a timeout, a missing
                    // connection or an HTTP error status. The callback hears it before the message
                    // is logged, and the error's details reach only the log.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null)
                    log("请求错误：" + error.getMessage());
            }
        };
    }

    /**
     * clazz is given to Gson as the target type and must describe T, since the parsed value
     * reaches the callback as T with no check.
     */
    public static <T extends NetResultBean> void post(Object params, String hostCode, String path, Type clazz,
                                                      ResponseCallback<T> callback) {
        enqueue(newRequest(params, hostCode, path, Request.Method.POST, clazz, callback));
    }

    /**
     * StringRequest whose form body is the map built in advance by buildParams. Its static
     * constants are also read by the outer class for encryption and decryption.
     */
    public static class EncryptedRequest extends StringRequest {
        static final String AES_KEY = "YOUR_AES_KEY_HERE";
        static final String API_KEY = "apiVer";
        static final String ZEROS = "0000000000000000";
        static final String VERSION = "2.2";
        private HashMap<String, String> params;

        public EncryptedRequest(int method, String url,
                                HashMap<String, String> params,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;

            // 10 s timeout, no retries
            DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 0/*max retries*/, 1.0f);
            setRetryPolicy(policy);
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes this map as the POST body, so the request sends the apiVer and
            // ENCODE_DATA fields. With a null map it falls back to StringRequest's default.
            if (params != null) return params;
            return super.getParams();
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }
}
