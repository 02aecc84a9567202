package account.login;

import com.common.route.account.AccountLoginProvider;

/**
 * 登录数据上报类 - 空实现
 */
public final class LoginReporter {

    /**
     * 上报登录开始事件 - 空实现
     */
    public static void reportLoginStart(AccountLoginProvider provider) {
        // 不进行上报
    }

    /**
     * 上报登录成功事件 - 空实现
     */
    public static void reportLoginSuccess(AccountLoginProvider provider) {
        // 不进行上报
    }

    /**
     * 上报登录失败事件 - 空实现
     */
    public static void reportLoginFailure(AccountLoginProvider provider, String failReason, String loginId) {
        // 不进行上报
    }

    /**
     * 上报登出事件 - 空实现
     */
    public static void reportLogout(AccountLoginProvider provider) {
        // 不进行上报
    }

    /**
     * 上报错误事件 - 空实现
     */
    public static void reportLoginError(AccountLoginProvider provider, String action) {
        // 不进行上报
    }
}
