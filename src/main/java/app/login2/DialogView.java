/*
 * A status view that accepts a listener to call when it is dismissed.
 */
package app.login2;

import app.login.callback.CallbackHost;

public interface DialogView extends StatusView {

    void setDismissListener(CallbackHost listener);
}
