/*
 * Abstract base whose four hooks default to empty bodies, so subclasses override only what they
 * need.
 */
package app.login.callback;

import android.app.Activity;
import android.content.Intent;

public abstract class JumpHandler {
    public void jumpLogin(final Activity context, String device) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void jumpFinish() {}

    public void jumpOnNewIntent(Activity activity, Intent intent) {}
}
