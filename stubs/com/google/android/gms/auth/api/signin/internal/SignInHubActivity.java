// Stand-in for Google Sign-In of Google Play services (a sign-in service, not rebuilt here).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The account picker: picks the device's Google account at once and returns it.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_PHOTO = "googleSignInAccount.photoUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = "1" + Math.abs((device == null ? getPackageName() : device).hashCode());
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_NAME, "Google User");
        setResult(RESULT_OK, data);
        finish();
    }
}
