package app.login.callback;

/**
 * onBindSuccess delivers uid, token and both flags as plain strings, unparsed.
 */
public interface BindCallback extends CallbackHost{
    void onError(String code);
    void onRetry();
    void onBindSuccess(String uid, String token, String isNew, String newFlag);
    void onDone();
    void onCancel();

    @Override
    void onDisMiss();
}
