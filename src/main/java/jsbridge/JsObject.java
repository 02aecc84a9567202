package jsbridge;

import android.webkit.JavascriptInterface;

import app.webview.api.AppBridge;

/**
 * The object a page reaches from JavaScript; each call goes on to the host's bridge.
 */
public class JsObject {
    private final AppBridge bridge;

    public JsObject(AppBridge bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void showToast(String message) {
        bridge.notifyMessage(message);
    }

    @JavascriptInterface
    public String getAppName() {
        return bridge.getAppName();
    }

    @JavascriptInterface
    public void close() {
        bridge.dismiss();
    }

    @JavascriptInterface
    public void reportEvent(String eventId, String param) {
        bridge.reportEvent(eventId, param);
    }
}
