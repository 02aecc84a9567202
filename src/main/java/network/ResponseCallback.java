/*
 * Receives a request's outcome: the parsed result on success, or a code and message on failure.
 */
package network;

public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onFailed(String code, String msg);
}
