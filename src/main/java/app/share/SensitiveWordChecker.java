/*
 * Sends text or image content to a remote sensitive-word check service and passes the service's
 * reply, as a string, to a ResultCallback. checkThirdSensitiveInfo checks the input, builds a
 * parameter map and calls sendCheckRequest, which posts the map through the shared Volley queue.
 * When Volley builds the request body, getParams turns the map into JSON and encodes it. The
 * response listener decrypts the reply before calling back. With no network, empty input or an
 * unknown type, the callback gets a fixed reply and no request is made.
 */
package app.share;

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
import com.common.common.AppFlavor;
import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkState;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.ResultCallback;
import com.common.common.utils.UnionIdUtils;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks text or images for sensitive words through the online check service.
 */
public class SensitiveWordChecker implements SensitiveWordProvider {
    /**
     * Holds "1" or "0" and stays unset until the first check that gets past the empty-input test.
     */
    private String lexiconCode;

    private void log(String s) {
        LogUtils.debug("Sensitive-online", s);
    }

    @Override
    public void init() {
    }

    /**
     * Type 1 checks text and type 2 checks an image, with checkInfo carrying that text or image.
     * Early returns call back at once; the two request paths call back later from Volley's
     * listeners.
     */
    @Override
    public void checkThirdSensitiveInfo(final int type, String checkInfo, String scene, final ResultCallback<String> callback) {
        // Without network, report the content as passing the check
        if (!NetworkState.getInstance().isConnected(UserApp.curApp())) {
            callback.onResult(successResponse());
            return;
        }
        log("三方敏感词检测: type = " + type + " ,checkInfo = " + checkInfo + " ,scene = " + scene);
        // Null or empty content gets an empty JSON object before any lexicon lookup or request.
        if (TextUtils.isEmpty(checkInfo)) {
            log("文本为空");
            callback.onResult("{}");
            return;
        }

        // This is set only once per instance: a BANHAO_PROJECT constant of true selects "1", and
        // false or a missing constant selects "0".
        if (TextUtils.isEmpty(lexiconCode)) {
            boolean isBanHaoProject = ConstantReader.getBooleanConstant("BANHAO_PROJECT", false);
            log("三方敏感词检测: isBanHaoProject = " + isBanHaoProject);
            lexiconCode = isBanHaoProject ? "1" : "0";
        }

        // A capacity of 5 covers the four keys at most: dbtId, lexicon, the optional scene, and
        // text or img.
        Map<String, String> param = new HashMap<>(5);
        param.put("dbtId", getDbtId());
        param.put("lexicon", lexiconCode);
        if (!TextUtils.isEmpty(scene)) {
            param.put("scene", scene);
        }

        if (type == 1) {
            param.put("text", checkInfo);
            sendCheckRequest("/sensitive/v1/text/check", param, callback);
        } else if (type == 2) {
            param.put("img", checkInfo);
            sendCheckRequest("/sensitive/v1/image/check", param, callback);
        } else {
            // An unknown type is answered like empty input, with no request.
            log("type 错误");
            callback.onResult("{}");
        }
    }

    private String successResponse() {
        return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
    }

    private void sendCheckRequest(String express, Map<String, String> param, final ResultCallback<String> callback) {
        // The endpoint path is appended to the base URL configured under sensitivewordserv, for
        // example base + "/sensitive/v1/text/check".
        String baseUrl = NetConfig.getInstance().getUrl("sensitivewordserv");
        log("getSensitiveWordByUrl：" + baseUrl + express);
        RequestQueue queue = VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();

        Request<String> r = new StringRequest(Request.Method.POST, baseUrl + express,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String results) {
                        // Only non-empty bodies are decrypted; if decryption throws, the
                        // undecrypted body goes to the callback.
                        if (!TextUtils.isEmpty(results)) {
                            try {
                                results = EncryptUtils.decrypt(results,
                                        "REPLACE_WITH_KEY", "0000000000000000");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        log("通过接口获取敏感词：" + results);
                        callback.onResult(results);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("获取敏感词接口失败...>" + error);
                        if (null != error) {
                            error.printStackTrace();
                            callback.onResult("{}");
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The JSON of the parameter map passes through jniCall and AdTagEncoder and is
                // sent as the single ENCODE_DATA form field.
                String content = new Gson().toJson(param);
                log("加密前：" + content);
                HashMap<String, String> params = new HashMap<>();
                params.put("apiVer ", "2.2");
                params.put("ENCODE_DATA", AdTagEncoder.encode(UserAppEnv.getAppEnv().jniCall("3", content)));
                log("加密：" + AdTagEncoder.encode(UserAppEnv.getAppEnv().jniCall("3", content)));
                return params;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // The body is always decoded as UTF-8, whatever charset the headers declare.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The tag lets the queue cancel these requests as a group through cancelAll.
        r.setTag("SensitiverWordThread");
        queue.add(r);
    }

    private String getDbtId() {
        // SDK-type apps send the id from UnionIdUtils.getId; other apps send the value of
        // getUmengAppKey.
        if (AppType.SDK.equals(AppFlavor.appType)) {
            return UnionIdUtils.getId(UserApp.curApp());
        }
        return UnionIdUtils.getInstance().getUmengAppKey();
    }
}
