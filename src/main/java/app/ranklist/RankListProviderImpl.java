/*
 * Builds a form parameter map for each rank-list call and sends it with Volley as a POST. The
 * address is the ranklist server taken from NetConfig plus a fixed path. The reply body, or the
 * error, is handed to the caller's IRanklistCallback. The three list calls share the type,
 * accessToken, key and userId fields through rankParams, while queryRank sends only accessToken
 * and nonce; numbers go out as decimal strings.
 */
package app.ranklist;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.common.common.net.NetConfig;
import com.common.common.utils.LogUtils;
import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The rank list service: each call is a form POST to the "ranklist" server, whose reply goes to the
 * callback as it came (code 1), or the failure (code 0).
 */
public class RankListProviderImpl implements RankListProvider {
    private static final String TAG = "COM-RankList";

    @Override
    public void queryRank(String accessToken, String nonce, IRanklistCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("nonce", nonce);
        post("/ranklist/queryRank", params, callback);
    }

    @Override
    public void addRankData(String type, String accessToken, String key, String high, String low, String userId, int score, IRanklistCallback callback) {
        // addRankData is the only call without a nonce; it adds the high, low and score fields to
        // the shared ones, score as its decimal text, e.g. 1200 as "1200".
        Map<String, String> params = rankParams(type, accessToken, key, userId);
        params.put("high", high);
        params.put("low", low);
        params.put("score", String.valueOf(score));
        post("/ranklist/addRankData", params, callback);
    }

    @Override
    public void queryUserRankList(String type, String accessToken, String key, int limit, String userId, String nonce, IRanklistCallback callback) {
        Map<String, String> params = rankParams(type, accessToken, key, userId);
        params.put("limit", String.valueOf(limit));
        params.put("nonce", nonce);
        post("/ranklist/queryUserRankList", params, callback);
    }

    @Override
    public void queryRankList(String type, String accessToken, String key, int first, int last, int limit, String userId, String nonce, IRanklistCallback callback) {
        Map<String, String> params = rankParams(type, accessToken, key, userId);
        params.put("first", String.valueOf(first));
        params.put("last", String.valueOf(last));
        params.put("limit", String.valueOf(limit));
        params.put("nonce", nonce);
        post("/ranklist/queryRankList", params, callback);
    }

    private static Map<String, String> rankParams(String type, String accessToken, String key, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("accessToken", accessToken);
        params.put("key", key);
        params.put("userId", userId);
        return params;
    }

    private static void post(String path, final Map<String, String> params, final IRanklistCallback callback) {
        // The host is read from the "ranklist" key of NetConfig on every call, so a changed config
        // applies to the next request.
        String url = NetConfig.getInstance().getUrl("ranklist") + path;
        LogUtils.debug(TAG, "request " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply body is passed on as it came, without parsing, so reading any status
                // inside it is left to the callback.
                callback.onResult(1, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.debug(TAG, "fail " + url + ": " + error);
                // The failure text is the VolleyError's string form, which the callback gets as
                // its message together with code 0.
                callback.onResult(0, String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for the form when it builds the request body. A fresh copy is made
                // here with each null argument replaced by an empty field, so a missing token or
                // nonce is still sent, as an empty value.
                Map<String, String> form = new HashMap<>();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                return form;
            }
        };
        // The request is added to the shared queue for the application context, so the call
        // returns at once and the callback runs later.
        VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue().add(request);
    }
}
