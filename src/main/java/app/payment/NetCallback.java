/*
 * Result callback for NetUtil requests: onSuccess receives the parsed bean, onFailed an error code
 * and message.
 */
package app.payment;

public interface NetCallback<T> {

  void onSuccess(T t);

  void onFailed(String code, String msg);

}
