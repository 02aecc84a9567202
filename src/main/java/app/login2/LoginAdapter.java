/*
 * Names a login type and initializes it with the application.
 */
package app.login2;

import android.app.Application;

@SuppressWarnings("unused")
public interface LoginAdapter {

    String loginType();

    void init(Application application);
}
