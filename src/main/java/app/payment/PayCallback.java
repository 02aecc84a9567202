package app.payment;

/**
 * Used by verifyOrder. Failure codes are strings, not ints.
 */
public interface PayCallback<T> {
    /**
     * 开始
     */
    void onStart();
    /**
     * 成功
     *
     * @param data 响应的实体对象
     */
    void onSuccess(T data);
    /**
     * 失败
     *
     * @param code    状态码
     * @param message 描述
     */
    void onFailure(String code, String message);
}
