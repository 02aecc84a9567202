package webwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.webview.WebChromeHandler;
import app.webview.api.WebViewCallback;

import webview.WebViewClientImpl;

/**
 * WebView with scripts and DOM storage on. attachActivity hands the page events to the activity
 * when it is a WebViewCallback.
 */
public class CustomWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Activity activity) {
        super(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }

    public void attachActivity(Activity activity) {
        if (activity instanceof WebViewCallback) {
            WebViewCallback callback = (WebViewCallback) activity;
            setWebViewClient(new WebViewClientImpl(callback));
            setWebChromeClient(new WebChromeHandler(callback));
        }
    }
}
