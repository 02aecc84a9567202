/*
 * Standalone listener reporting either a phone and code pair or a failure code.
 */
package app.login.callback;

public interface ValidateCallback {
    void onValidated(String phone, String code);
    void onFail(String code);
}
