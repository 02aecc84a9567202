/*
 * isLoginBlocked returns false for every view, including null.
 */
package app.login2;

public final class LoginUtils {
    static public boolean isLoginBlocked(StatusView view) {
        return false;
    }
}
