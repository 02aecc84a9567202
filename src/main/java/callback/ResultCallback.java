/*
 * Receives the outcome of an operation as a numeric code and a message.
 */
package callback;

/**
 * 用于返回方法执行结果
 */
public interface ResultCallback {

    void onResult(int resultCode, String message);

}
