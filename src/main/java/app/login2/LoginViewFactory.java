/*
 * Creates the status view for a given type string, using the supplied context.
 */
package app.login2;

import android.content.Context;

import provider.PlatformBase;

@SuppressWarnings({"unused", "RedundantSuppression"})
public interface LoginViewFactory extends PlatformBase {

    StatusView createLoginView(Context context, String type);
}
