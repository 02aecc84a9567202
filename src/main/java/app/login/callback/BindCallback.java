package app.login.callback;

/**
 * Listener of the account security centre: one method per row or button the user taps.
 */
public interface BindCallback extends CallbackHost{
    void onBindClick(String type);
    void onCancellationClick();
    void onUnbindClick(String type, String id, String imgUrl, String nickName);
    void onChangeAccount();
    void onLogoutClick();

    @Override
    void onDisMiss();
}
