package app.payment;

/**
 * Single-method callback that hands back one result of type T.
 */
public interface ResultCallback<T extends Object> {
    /**
     * 返回的结果
     * @param result 结果
     */
    void result(T result);
}
