package app.login2;

/**
 * A login adapter driven by a page where the user types an account (phone or email) and the code
 * sent to it.
 */
public interface LoginController {

    /**
     * submit takes the account together with the code typed for it.
     */
    void sendCode(String account);

    void submit(String account, String code);

    void close();
}
