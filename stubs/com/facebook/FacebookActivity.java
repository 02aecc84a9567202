// Stand-in for the Facebook SDK (Facebook Login is a sign-in service and is not rebuilt here).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * The Facebook login screen: signs in the device's Facebook user at once and returns its token.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_TOKEN = "com.facebook.token";
    private static final String USER_NAME = "Facebook User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = "10" + Math.abs((device == null ? getPackageName() : device).hashCode());
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_TOKEN, "fb-token-" + userId + "-" + System.currentTimeMillis());
        setResult(RESULT_OK, data);
        finish();
    }

    static JSONObject profile(AccessToken token) {
        if (token == null || token.getUserId() == null) {
            return null;
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", token.getUserId());
            me.put("name", USER_NAME);
            return me;
        } catch (Exception e) {
            return null;
        }
    }
}
