package utils;

/**
 * 在线参数数值
 */
public class NumberUtils {

    /** 在线参数给出的间隔秒数，至少 1 秒 */
    public static int toDelaySeconds(int seconds) {
        return Math.max(seconds, 1);
    }
}
