/*
 * Receives close, message and failure-with-code events from a login flow.
 */
package app.login2;

public interface LoginCallback {

    void close();

    void onMessage(String message);

    void onFail(String message, String code);
}
