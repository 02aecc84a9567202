package utils;

/**
 * 功能描述：检查工具类
 */
public class Preconditions {

    /**
     * 检查方法参数是否合法
     * 若为false则抛出异常，异常信息为格式化后的错误提示
     *
     * @param expression   expression
     * @param errorMessage errorMessage
     * @param args         格式化参数
     */
    public static void checkArgument(boolean expression, String errorMessage, Object... args) {
        if (!expression) {
            // The message is formatted only when the check fails, so passing checks never call
            // String.format.
            throw new IllegalArgumentException(String.format(errorMessage, args));
        }
    }
}
