/*
 * Logs WebView page events and forwards them to a WebViewCallback: page start and finish, both
 * error overloads, SSL errors and URL loading. Each forward is skipped when the callback is null.
 */
package webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.api.WebViewCallback;

import com.common.common.utils.LogUtils;

public class WebViewClientImpl extends WebViewClient {
    /**
     * May be null, in which case events are only logged, and page start and finish still reach
     * super.
     */
    WebViewCallback listener;

    public WebViewClientImpl(WebViewCallback refreshView) {
        listener = refreshView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.debug("MyWebViewClient", "onPageFinished....> " + url);
        if (listener != null)
            listener.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.debug("MyWebViewClient", "onPageStarted....> " + url);
        if (listener != null)
            listener.onPageStarted(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.debug("MyWebViewClient", "onReceivedError old....> " + errorCode);
        // Both onReceivedError overloads report only onError, with no code or URL, and neither
        // calls super.
        if (listener != null)
            listener.onError();
    }

    // URL loading is always left to the callback.
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtils.debug("MyWebViewClient", "shouldOverrideUrlLoading....> " + url);
        if (listener != null)
            listener.overrideUrlLoading(webView, url);
        // Returning true stops the WebView from loading the URL itself, so navigation happens only
        // if the callback loads it. With no callback the navigation is dropped.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtils.debug("MyWebViewClient", "onReceivedError new ....> ");
            if (listener != null)
                listener.onError();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.debug("MyWebViewClient", "onReceivedSslError....> ");
        // super is not called, so the default cancellation does not run and the callback must
        // proceed or cancel the handler. With no callback the handler is never answered.
        if (listener != null)
            listener.onSslError(handler);
   }
}
