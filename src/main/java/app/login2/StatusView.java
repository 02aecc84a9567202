/*
 * Minimal contract for login screens: set a status, finish, and report whether showing.
 */
package app.login2;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface StatusView {
    void setStatus(String status);

    void finish();

    boolean isShowing();
}
