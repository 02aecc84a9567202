/*
 * Sends POST requests whose body is a signed, JNI-encoded form of a request bean, and decodes the
 * encrypted reply into a typed NetResultBean. The bean is serialized with Gson and may be
 * flattened into key=value pairs joined by "&". It then passes through jniCall("3", ...) and
 * AdTagEncoder and goes under ENCODE_DATA, next to a version field. Replies are decrypted and
 * parsed with the caller's Type. Code "0000" routes to onSuccess and every other outcome to
 * onFailed. All requests go on the shared Volley queue with a 10-second timeout and no retries.
 */
package app.payment;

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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtil {

  public static String logTag = "COM-Net";

  private static void addRequest(EncryptedStringRequest request) {
    NetUtil.getRequestQueue3().add(request);
  }

  private static RequestQueue getRequestQueue3() {
    return VolleySingleton
        .getInstance(UserApp.curApp())
        .getRequestQueue();
  }

  /**
   * Default parameters: signed, with version "2.3" under the key "apiVer".
   */
  private static HashMap<String, String> buildParams(Object requestBean) {
    return buildSignedParams(true, requestBean, "2.3", "apiVer");
  }

  private static HashMap<String, String> buildEncodedParams(String json,
      String apiVersion, String keyPrefix) {
    // The native call selected by "3" encodes the string, and AdTagEncoder encodes that result
    // again before it is sent.
    String encodeData = UserAppEnv.getAppEnv().jniCall("3", json);
    HashMap<String, String> params = new HashMap<>();
    // keyPrefix names the version parameter, giving for example apiVer=2.3 alongside ENCODE_DATA.
    params.put(keyPrefix, apiVersion);
    params.put("ENCODE_DATA",
        AdTagEncoder.encode(encodeData));
    logNetDebug("加密后：" + params.toString());
    return params;
  }

  private static HashMap<String, String> buildSignedParams(boolean sign, Object requestBean,
      String apiVersion,
      String keyPrefix) {
    String json = new Gson().toJson(requestBean);

    logNetDebug("getParams---str:" + json);

    // The adapter is registered for both Map and List, so the parse used for flattening goes
    // through IabDefaultStyles rather than Gson's default handling.
    IabDefaultStyles typeAdapter = new IabDefaultStyles();

    Gson gson1 = new GsonBuilder()
        .registerTypeAdapter(Map.class, typeAdapter)
        .registerTypeAdapter(List.class, typeAdapter)
        .create();
    if (sign) {
      // "&" separates the pairs, so a bean whose JSON contains it is rejected with an exception
      // thrown to the caller of postRequest or postWithVersion.
      if (json.contains("&")) {
        throw new IllegalArgumentException("请求测试不能包含&字符");
      }
      StringBuffer sb2 = new StringBuffer();
      // Example: {"uid":"7","sku":"p1"} flattens to uid=7&sku=p1, in whatever order the parsed map
      // iterates its keys.
      Map map = gson1.fromJson(json, Map.class);
      for (Object key : map.keySet()) {
        sb2.append(key);
        sb2.append("=");
        sb2.append(map.get(key));
        sb2.append("&");
      }
      json = sb2.toString();
      // Only the one trailing separator is cut; a bean with no fields yields an empty string.
      if (!json.isEmpty()) {
        if (json.endsWith("&")) {
          json = json.substring(0, json.length() - 1);
        }
      }
    }

    logNetDebug("入参json：" + json);
    return buildEncodedParams(json, apiVersion, keyPrefix);
  }

  /**
   * Builds a signed request using the default version parameters.
   */
  private static <T extends NetResultBean> EncryptedStringRequest buildRequest(
      Object requestBean, String baseUrl,
      String action, int method, Type type, NetCallback<T> callback) {
    HashMap<String, String> params = buildParams(requestBean);
    return new EncryptedStringRequest(method, joinUrl(baseUrl, action), params, createSuccessListener(type, callback),
        createErrorListener(callback));
  }

  private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(
      Type type, NetCallback<T> callback) {
    return new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {

        logNet("response:" + response);

        // The body is decrypted with EncryptUtils using the fixed key and IV arguments shown, and
        // the resulting JSON is then parsed.
        String outJson = EncryptUtils.decrypt(response, "PLACEHOLDER_AES_KEY", "0000000000000000");

        logNet("出参json:" + outJson);

        // With a null callback the reply is still decrypted and logged, but it is not parsed.
        if (callback != null) {

          if (!TextUtils.isEmpty(outJson)) {
            Gson gson = new Gson();
            T t;
            try {
              // Parse errors become null, so they fall into the SERVER_ERR branch instead of
              // throwing out of the listener.
              t = gson.fromJson(outJson, type);
            } catch (JsonParseException e) {
              t = null;
            }

            // Only code "0000" counts as success; a parsed bean with any other code passes its own
            // code and message to onFailed.
            if (t != null && "0000".equals(t.getCode())) {

              callback.onSuccess(t);
            } else {
              if (t != null) {
                callback.onFailed(t.getCode(), t.getMsg());
              } else {
                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
              }
            }
          } else {
            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
          }
        }
      }
    };
  }

  private static <T extends NetResultBean> Response.ErrorListener createErrorListener(
      NetCallback<T> callback) {

    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

        if (callback != null) {
          // Every Volley error, timeouts included, maps to NET_ERR; the error detail is only
          // logged.
          callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
        }

        if (error != null) {
          logNet("请求错误：" + error.getMessage());
        }
      }
    };
  }

  /**
   * Plain concatenation, so the slash between baseUrl and action must come from one of them.
   */
  private static String joinUrl(String baseUrl, String action) {
    return baseUrl + action;
  }

  public static <T extends NetResultBean> void postRequest(Object requestBean, String baseUrl,
      String action, Type type, NetCallback<T> callback) {
    EncryptedStringRequest request = buildRequest(requestBean, baseUrl, action, Request.Method.POST, type, callback);
    addRequest(request);
  }

  /**
   * Unlike postRequest, the JSON is encoded without flattening, so "&" in values is allowed.
   */
  public static <T extends NetResultBean> void postJson(Object requestBean, String baseUrl,
      String action, Type type, NetCallback<T> callback) {
    addRequest(new EncryptedStringRequest(Request.Method.POST, joinUrl(baseUrl, action),
        buildSignedParams(false, requestBean, "2.3", "apiVer"), createSuccessListener(type, callback),
        createErrorListener(callback)));
  }

  /**
   * Signed like postRequest, but the caller chooses the version value and the name of its
   * parameter.
   */
  public static <T extends NetResultBean> void postWithVersion(Object requestBean, String baseUrl,
      String action, Type type, String apiVersion, String keyPrefix, NetCallback<T> callback) {
    addRequest(new EncryptedStringRequest(Request.Method.POST, joinUrl(baseUrl, action),
        buildSignedParams(true, requestBean, apiVersion, keyPrefix), createSuccessListener(type, callback),
        createErrorListener(callback)));
  }

  public static void logNet(String msg) {
    logNetDebug(msg);
  }

  private static void logNetDebug(String msg) {
    NetLogger.logDebug("COM-Net", msg);
  }

  /**
   * A StringRequest that sends the prepared map as its form body and turns on the encryption hook.
   */
  public static class EncryptedStringRequest extends StringRequest {

    private HashMap<String, String> params;

    public EncryptedStringRequest(int method, String url, HashMap<String, String> params,
        Response.Listener<String> listener,
        Response.ErrorListener errorListener) {
      super(method, url, listener, errorListener);
      this.params = params;
      // 10-second timeout, zero retries and a backoff multiplier of 1, so a failure is reported
      // once; RetryNetUtil and VerifyRetryNetUtil do their own retrying on top.
      DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, 1f);
      setRetryPolicy(retryPolicy);
    }

    /**
     * 获取在Post请求时body传输的参数。默认为null。
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
      // Falls back to StringRequest's own parameters when no map was given.
      return params != null ? params : super.getParams();
    }

    @Override
    public boolean useFrameworkEncryption() {
      return true;
    }
  }
}
