// Stand-in for Google Sign-In of Google Play services (a sign-in service, not rebuilt here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * The intent of the account picker; its result goes to GoogleSignIn.getSignedInAccountFromIntent.
     */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class);
    }

    /**
     * Returns nothing here; the real signOut returns a Task.
     */
    public void signOut() {
        GoogleSignIn.signedIn = null;
    }
}
