/*
 * Receives one request's outcome: either a typed result or a code and message.
 */
package app.announcement;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);
}
