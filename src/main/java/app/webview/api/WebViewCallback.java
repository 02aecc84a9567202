/*
 * Declares the hooks an implementer receives from web-view activity: title changes, errors, page
 * start and finish, and SSL errors together with their handler. It also covers alerts, URL-loading
 * overrides and file-chooser requests, which carry the ValueCallback to answer with selected Uris.
 */
package app.webview.api;

import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface WebViewCallback {

    void updateTitle(String str);

    void onError();

    void onPageStarted(String str);

    void onPageFinished(String str);

    void onSslError(SslErrorHandler sslErrorHandler);

    void showAlert(String str);

    void overrideUrlLoading(WebView webView, String str);

    void showFileChooserCallback(ValueCallback<Uri[]> valueCallback);
}
