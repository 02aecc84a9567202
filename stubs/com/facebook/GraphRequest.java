// Stand-in for the Facebook SDK (Facebook Login is a sign-in service and is not rebuilt here).
// hcJ() is the name under which the app calls executeAsync().
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * The Graph API "/me" request: answers with the profile of the signed-in user.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void hcJ() {
        // No Graph API call is made in this stub. The profile is built locally from the token,
        // unlike the Facebook SDK, which fetches it over the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = FacebookActivity.profile(accessToken);
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
