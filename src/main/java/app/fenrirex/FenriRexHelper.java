/*
 * Uploads and fetches a per-key cloud archive for this device through Volley POSTs to the fenrirex
 * service. Both reportData and downloadData put dataKey, the app key and the device id in a map.
 * In getParams they serialize it to JSON and pass it through jniCall and AdTagEncoder into an
 * ENCODE_DATA form field. They then decrypt the reply with EncryptUtils before reading its code. A
 * successful download reply carries a relative downloadUrl, which downloadFile fetches from the
 * cdn-archive base and URL-decodes. Results reach the caller through UploadCallback or
 * DownloadCallback, with flag 1 for success and 0 for failure.
 */
package app.fenrirex;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppEnv;
import com.common.common.net.NetConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FenriRexHelper {
    private static void log(String content){
        LogUtils.debug("FenriRexHelper", content);
    }
    /**
     * 进行云端存档
     *
     * @param dataKey  存档key
     * @param kvmap    KV Map
     * @param callback 结果回调
     */
    public static void reportData(final String dataKey, String kvmap, final UploadCallback callback) {
        // The endpoint path is appended to the base URL that NetConfig holds under the fenrirex
        // key.
        String url = NetConfig.getInstance().getUrl("fenrirex") + "/FenriRexServ/device/reportData";
        final Map<String, String> paramsMap = new HashMap<String, String>();
        // URL-encode the archive payload before it is put into the JSON; downloadFile URL-decodes
        // the content it fetches. If encoding throws, kvmap is sent unencoded.
        try {
            kvmap = URLEncoder.encode(kvmap, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("dataKey", dataKey);
        paramsMap.put("kvmap", kvmap);
        // downloadData sends the same dataKey, dbtId and deviceId fields, but without kvmap.
        paramsMap.put("dbtId", UserAppHelper.getUmengAppKey());
        paramsMap.put("deviceId", DevicesUtils.getDeviceIdSafe());
        VolleySingleton sInstance = VolleySingleton.getInstance(UserApp.curApp());
        RequestQueue requestQueue = sInstance.getRequestQueue();

        // Receives the string from parseNetworkResponse below. A null string there, from failed
        // decoding, counts as empty and ends as failure.
        StringRequest reportDataRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The body is ciphertext: it is decrypted with EncryptUtils and the two
                        // constant strings before JSON parsing. A decrypt or parse exception is
                        // caught and falls through to the failure call.
                        String decodeString = EncryptUtils.decrypt(response,
                                "REPLACE_WITH_ARCHIVE_KEY", "0000000000000000");
                        logInfo("upload cloud archive result ：" + decodeString);
                        JSONObject object = new JSONObject(decodeString);

                        // Only code "0000" is success. A missing or different code drops out of
                        // the if and reaches the failure call below, as an exception does.
                        if (object.has("code") && TextUtils.equals("0000", object.optString("code"))) {
                            callback.onResult(1, "upload cloud archive success", dataKey);
                            // Returning here keeps the failure call below from also firing on
                            // success.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(0, "upload cloud archive fail", dataKey);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes transport errors and HTTP statuses outside the success range here;
                // both are reported with the same failure message as a bad reply.
                logInfo("upload cloud archive fail...>" + error.getMessage());
                callback.onResult(0, "upload cloud archive fail", dataKey);
            }
        }) {
            // Volley calls getParams to build the POST form body, so the map is serialized at send
            // time. The JSON of paramsMap goes through jniCall and then AdTagEncoder.encode into
            // ENCODE_DATA, next to a plain apiVer field of 1.1.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams = new HashMap<String, String>();
                Gson gson = new Gson();
                String json = gson.toJson(paramsMap);
                postParams.put("apiVer", "1.1");
                String encodeData = UserAppEnv.getAppEnv().jniCall("3", json);
                postParams.put("ENCODE_DATA", AdTagEncoder.encode(encodeData));
                logInfo("upload cloud archive params = ：" + json);
                return postParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Enqueued on the shared request queue. The method returns at once, and the callback runs
        // when the response is delivered.
        requestQueue.add(reportDataRequest);
    }

    /**
     * Package-visible wrapper over log, so the anonymous request classes share the FenriRexHelper
     * tag.
     */
    static void logInfo(String str){
        log(str);
    }
    /**
     * 下载资源
     *
     * @param dataKey  存档key
     * @param callback 结果回调
     */
    public static void downloadData(final String dataKey, final DownloadCallback callback) {
        // Same service base as reportData but the getData path; the request body omits kvmap.
        String url = NetConfig.getInstance().getUrl("fenrirex") + "/FenriRexServ/device/getData";
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("dataKey", dataKey);
        paramsMap.put("dbtId", UserAppHelper.getUmengAppKey());
        paramsMap.put("deviceId", DevicesUtils.getDeviceIdSafe());
        VolleySingleton sInstance = VolleySingleton.getInstance(UserApp.curApp());
        RequestQueue requestQueue = sInstance.getRequestQueue();
        StringRequest getDataRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String decodeString = EncryptUtils.decrypt(response,
                                        "REPLACE_WITH_ARCHIVE_KEY", "0000000000000000");
                                logInfo("get cloud archive：" + decodeString);
                                JSONObject object = new JSONObject(decodeString);
                                // Outcome table: code 0000 with a downloadUrl chains to
                                // downloadFile. Code 0000 without a downloadUrl, or code -10, is
                                // success with an empty string. Any other code, or no code at all,
                                // is failure with reason unknow.
                                if (object.has("code")) {
                                    if (TextUtils.equals("0000", object.optString("code"))) {
                                        // optJSONObject returns null when data is absent; the
                                        // resulting NullPointerException is caught below and
                                        // reported as the unknown failure.
                                        String downloadUrl = object.optJSONObject("data").optString("downloadUrl");
                                        if (TextUtils.isEmpty(downloadUrl)) {
                                            callback.onResult(1,
                                                    "get cloud archive success,data empty", dataKey, "");
                                        } else {
                                            // No callback here; downloadFile delivers the result
                                            // once its own request finishes.
                                            downloadFile(dataKey, downloadUrl, callback);
                                        }
                                    } else if (TextUtils.equals("-10", object.optString("code"))) {
                                        callback.onResult(1,
                                                "get cloud archive success,data empty", dataKey, "");
                                    } else {
                                        callback.onResult(0,
                                                "get cloud archive fail, reason：unknow", dataKey, "");
                                    }
                                } else {
                                    callback.onResult(0,
                                            "get cloud archive fail, reason：unknow", dataKey, "");
                                }
                                // Return so that the server-interface failure below runs only for
                                // an empty or null body.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Decrypt errors, JSON errors and a missing data object all end
                                // here as failure with reason unknow.
                                callback.onResult(0,
                                        "get cloud archive fail, reason：unknow", dataKey, "");
                                return;
                            }
                        }
                        callback.onResult(0,
                                "get cloud archive fail, reason：server interface fail", dataKey, "");
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP-status errors report server interface fail, the same reason
                // given for an empty body.
                callback.onResult(0,
                        "get cloud archive fail, reason：server interface fail", dataKey, "");
                logInfo("get cloud archive fail ：" + error.getMessage());
            }
        }) {
            // Built as in reportData: the JSON of dataKey, dbtId and deviceId goes through jniCall
            // and AdTagEncoder into ENCODE_DATA.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams = new HashMap<String, String>();
                Gson gson = new Gson();
                String paramsJsonStr = gson.toJson(paramsMap);
                postParams.put("apiVer", "1.1");
                String encodeData = UserAppEnv.getAppEnv().jniCall("3", paramsJsonStr);
                postParams.put("ENCODE_DATA", AdTagEncoder.encode(encodeData));
                logInfo("get cloud archive params = ：" + paramsJsonStr);
                return postParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        requestQueue.add(getDataRequest);
    }

    /**
     * Fetches the archive content with a GET and hands its URL-decoded UTF-8 text to callback with
     * flag 1. downloadUrl is joined to the cdn-archive base with a slash; for example, base B and
     * downloadUrl x/y.txt give B/x/y.txt.
     */
    private static void downloadFile(final String dataKey, String downloadUrl, final DownloadCallback callback) {
        String url = NetConfig.getInstance().getUrl("cdn-archive") + "/";
        VolleySingleton sInstance = VolleySingleton.getInstance(UserApp.curApp());
        RequestQueue requestQueue = sInstance.getRequestQueue();
        // A plain Request<byte[]> is used, so the body is neither decrypted nor decoded by
        // headers; deliverResponse does its own UTF-8 and URL decoding.
        Request<byte[]> getDataRequest = new Request<byte[]>(Request.Method.GET, url + downloadUrl,
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The status code falls back to 0 when the error carries no network
                        // response, for example when no connection was made. It is only logged;
                        // the callback gets a fixed message.
                        int code = error != null && error.networkResponse != null ?
                                error.networkResponse.statusCode : 0;
                        callback.onResult(0,
                                "get cloud archive fail, reason：download file fail", dataKey, "");
                        logInfo("download file fail ：status code ：" + code);
                    }
                }) {
            @Override
            protected void deliverResponse(byte[] response) {
                String parsed;
                try {
                    parsed = new String(response, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onResult(0,
                            "get cloud archive fail, reason：download file fail", dataKey, "");
                    return;
                }
                // If URL decoding fails, for example on a malformed % sequence, the undecoded text
                // is still delivered as success.
                try {
                    parsed = URLDecoder.decode(parsed, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logInfo("download file content：" + parsed);
                callback.onResult(1, "get cloud archive success", dataKey, parsed);
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // The body bytes are passed on unchanged, with cache headers parsed from the
                // response.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        requestQueue.add(getDataRequest);
    }

    /**
     * flag is 1 on success and 0 on failure; msg is a fixed English description.
     */
    public interface UploadCallback {
        public void onResult(int flag, String msg, String dataKey);
    }

    /**
     * dataJsonStr holds the decoded archive text on a download success. It is an empty string on
     * failure and when the server reports no archive data.
     */
    public interface DownloadCallback {
        public void onResult(int flag, String msg, String dataKey, String dataJsonStr);
    }
}
