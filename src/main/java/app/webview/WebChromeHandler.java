/*
 * Forwards three kinds of WebView chrome events to a WebViewCallback: JavaScript alerts, received
 * page titles and file-chooser requests. Every forward is skipped when the listener given to the
 * constructor is null. Alerts with a null message are also dropped.
 */
package app.webview;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.common.utils.LogUtils;

import app.webview.api.WebViewCallback;

public class WebChromeHandler extends WebChromeClient {
    private final static String TAG = "MyWebChromeClient";

    WebViewCallback listener;

    public WebChromeHandler(WebViewCallback listener) {
        super();

        this.listener = listener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils.debug(TAG, "onJsAlert....> " + message);
        if (message != null && listener != null) {
            listener.showAlert(message);
        }
        // The alert is cancelled at once and true is returned. As a result, the WebView shows no
        // dialog of its own and the page's alert call returns without waiting for the user.
        result.cancel();


        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils.debug(TAG, "onReceivedTitle....> " + title);
        if (listener != null) {
            listener.updateTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        LogUtils.debug(TAG, "onShowFileChooser....> ");
        if (listener != null) {
            listener.showFileChooserCallback(filePathCallback);
        }
        // Returning true tells the WebView that the request is handled here. The listener then
        // owns filePathCallback and is expected to answer it.
        return true;
    }

}
