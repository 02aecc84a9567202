/*
 * Declares four methods an implementer provides: the app name, a message sink, a two-string event
 * report and dismissal.
 */
package app.webview.api;

public interface AppBridge {

    String getAppName();

    void notifyMessage(String str);

    void reportEvent(String str, String str2);

    void dismiss();

}
