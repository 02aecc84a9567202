/*
 * Adds a launch hook, taking a context and target string, to the dismissal hooks.
 */
package app.login.callback;

import android.content.Context;

public interface LaunchCallback extends CallbackHost {
    @Override
    void onDisMiss();

    void launch(Context context, String target);
}
