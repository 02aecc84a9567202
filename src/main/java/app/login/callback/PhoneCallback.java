/*
 * Adds a confirm hook; onDisMiss is redeclared with an unchanged signature.
 */
package app.login.callback;

public interface PhoneCallback extends CallbackHost {
    void onConfirm();

    @Override
    void onDisMiss();
}
