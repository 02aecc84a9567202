/*
 * Full-screen activity that shows one web page taken from its launch intent under an optional
 * white title bar, and swaps in a retry screen when loading fails. onCreate builds the views
 * (status bar, root layout, intent data, title bar) and then calls loadContent, which either
 * creates the web view through loadWebView or shows the error view. The WebViewCallback methods
 * share the isLoading and loadFailed flags: refresh sets them before reloading, onError and
 * onSslError set loadFailed, and onPageFinished removes the retry screen only when a retried load
 * ends without failure. Page script reaches the app through JsInterface.
 */
package com.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common.UserAppHelper;
import com.common.common.OnlineConfig;
import com.common.common.R;
import com.common.common.net.NetworkUtils;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import jsbridge.JsObject;

import app.webview.api.AppBridge;
import app.webview.api.WebViewCallback;

import webwidget.CustomWebView;

public class BaseWebViewActivity extends Activity implements WebViewCallback {

    /**
     * Intent extra keys read by getIntentData: the page URL, the fallback title, and a boolean
     * that hides the title bar when true.
     */
    public static final String URL_KEY = "url";       // 链接
    public static final String TITLE_KEY = "title";     // 标题，显示在标题栏中
    public static final String HIDE_TITLE_KEY = "hideTitle";    // 隐藏标题栏
    /**
     * Retry screen built by showErrorView; removeErrorView sets it back to null once it has been
     * detached.
     */
    private RelativeLayout errorView;
    /**
     * Holds the web view and the top shadow image; hidden on load errors and shown again in
     * onPageFinished.
     */
    private RelativeLayout webContainer;
    protected boolean showTitle = true;     // 标题栏放在该类中实现
    protected String url;           // 网页链接
    /**
     * Set by loadWebViewError and cleared by refresh; while true, onPageFinished leaves the retry
     * screen in place.
     */
    protected boolean loadFailed;
    protected String title;             // 当前标题
    protected TextView titleView;
    protected CustomWebView webView;
    /**
     * In this class only refresh sets it, so onPageFinished reacts just to loads started by a
     * retry.
     */
    protected boolean isLoading;
    /**
     * Set in initViews from OnlineConfig; sizes the title (60% of it) and the retry button (53% of
     * it).
     */
    private int screenWidth;
    private LinearLayout rootLayout;

    /**
     * Extra HTTP headers sent with the first load and with every link followed through
     * overrideUrlLoading; empty unless a subclass fills it.
     */
    protected Map<String, String> headers = new HashMap<>();

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 创建标题栏
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout titleLayout = new RelativeLayout(this);
        titleLayout.setBackgroundColor(Color.WHITE);
        // Added to the vertical root before any web container, so the title bar always sits above
        // the page and the retry screen.
        rootLayout.addView(titleLayout, layoutParams);

        // 添加返回按钮
        final RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ImageView backImage = new ImageView(this);
        backImage.setBackgroundResource(R.drawable.btn_back);
        titleLayout.addView(backImage, leftLayout);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // 创建标题并添加
        final RelativeLayout.LayoutParams centerLayout = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6), FrameLayout.LayoutParams.WRAP_CONTENT);
        centerLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        titleView = new TextView(this);
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);

        titleView.getPaint().setFakeBoldText(true);

        titleLayout.addView(titleView, centerLayout);
    }

    /**
     * Order matters: initTitleBar adds to rootLayout, so createContentView must run first;
     * showTitle comes from getIntentData; and screenWidth must be read before initTitleBar sizes
     * the title.
     */
    private void initViews() {
        setupStatusBar();
        createContentView();
        getIntentData();
        screenWidth = OnlineConfig.getScreenWidth(this);
        if (showTitle) {
            initTitleBar();
        }
    }

    private void setupStatusBar() {
        final int versionSdk = Build.VERSION.SDK_INT;
        if (versionSdk >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent bars are cleared and system bar backgrounds enabled so that the white
            // status bar color and light gray navigation bar color below take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor(Color.rgb(245, 245, 245));
        }
        // setSystemUiVisibility replaces the earlier flags rather than adding to them, so on M and
        // above only the light-status-bar flag remains, giving dark icons on the white bar, and
        // below M all flags are cleared.
        if (versionSdk >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    private void removeErrorView() {
        // Only an attached retry screen is detached and forgotten; a null errorView or one with no
        // parent is left as is.
        if (errorView != null && errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
            errorView = null;
        }
    }

    /**
     * 创建ContentView
     */
    private void createContentView() {
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(243, 243, 243));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout, layoutParams);
    }

    /**
     * 返回操作。网页如果还在加载中，点击返回时停止加载
     * 如果网页加载成功过，点击返回时回退到上一页
     */
    private void goBack() {
        if (webView != null) {
            // A page still loading (progress below 100) is stopped rather than left, so the first
            // back press on a slow page keeps the user in the activity.
            if (webView.getProgress() < 100) {
                webView.stopLoading();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // No page history left, so back closes the activity.
                finish();
            }
        } else {
            finish();
        }
    }

    @SuppressLint("ResourceType")
    protected void showErrorView() {
        LogUtils.info("BaseWebViewActivity", "展示失败界面....>" + url);
        errorView = new RelativeLayout(this);
        errorView.setBackgroundColor(Color.rgb(245, 245, 245));
        rootLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final View centerView = new View(this);
        // Fixed ids let the RelativeLayout rules refer to siblings: the button is placed below
        // this zero-size centre anchor, and the image above the button.
        centerView.setId(7);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(0, 0);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        errorView.addView(centerView, viewParams);

        TextView btn = new TextView(this);
        btn.setText(getResources().getString(R.string.try_again));
        btn.setBackgroundResource(R.drawable.bg_button_reload);
        btn.setTextSize(16);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.parseColor("#3875F6"));
        btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btn.setId(8);
        // Button is 53% of the screen width with a 4.2:1 shape, e.g. 1080 px gives 572 x 136 px.
        int btnWidth = (int) (screenWidth * 0.53f);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(btnWidth, (int) (btnWidth / 4.2f));
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        btnParams.addRule(RelativeLayout.BELOW, centerView.getId());
        btnParams.setMargins(0, DisplayUtil.dp2px(this, 60), 0, 0);
        errorView.addView(btn, btnParams);

        ImageView imageView = new ImageView(this);
        Drawable netErroImage = getResources().getDrawable(R.drawable.common_ic_net_error2);
        imageView.setImageDrawable(netErroImage);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ABOVE, btn.getId());
        // The negative bottom margin lets the image reach 40 px further down than the ABOVE rule
        // alone would place it.
        params.setMargins(0, 0, 0, -40);
        imageView.setId(6);
        errorView.addView(imageView, params);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    protected void loadContent() {
        // Reads as empty URL, or offline with an http(s) URL, or loadWebView failing; loadWebView
        // runs only when the first two are false, so a non-http URL such as a local file is still
        // loaded while offline.
        if (TextUtils.isEmpty(url) || !NetworkUtils.checkNetworkConnected(this) && url.startsWith("http") || !loadWebView(url)) {
            showErrorView();
        }
    }

    /**
     * 获取Intent数据，初始化该Activity
     */
    protected void getIntentData() {
        // Missing extras leave url and title null and keep the title bar shown.
        url = getIntent().getStringExtra(URL_KEY);
        title = getIntent().getStringExtra(TITLE_KEY);
        showTitle = !getIntent().getBooleanExtra(HIDE_TITLE_KEY, false);

        LogUtils.info("BaseWebViewActivity", "mUrl:" + url + ", mTitle:" + title + ", showTitle:" + showTitle);
    }

    protected JsObject getJsObject() {
        return new JsObject(new JsInterface(this));
    }

    /**
     * 布局去掉fontScale功能
     */
    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including the strings and drawables of the retry
        // screen, goes through here.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Any user font scale is forced back to 1, e.g. 1.3 becomes 1.0 and scaledDensity becomes
        // equal to density, so sp text sizes match dp and ignore the system font setting.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            Context configurationContext = createConfigurationContext(configuration);
            resources = configurationContext.getResources();
            displayMetrics.scaledDensity = (displayMetrics.density * configuration.fontScale);
        }
        return resources;
    }

    protected void initData() {
        loadContent();
    }

    public void loadWebViewError() {
        LogUtils.error("BaseWebViewActivity", "展示网页请求失败");
        loadFailed = true;
        // Hiding the container lets the retry screen, appended after it in the vertical root, take
        // its place.
        webContainer.setVisibility(View.GONE);
        showErrorView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData, because loadContent adds the web container or the
        // retry screen to rootLayout.
        initViews();
        initData();
    }

    @Override
    public void onError() {
        loadWebViewError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled on key up and consumed, so goBack decides between stopping, going
            // back a page or finishing.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            case KeyEvent.KEYCODE_HOME:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageFinished(String webUrl) {
        // Only a retried load that did not fail clears the retry screen and shows the web content
        // again; every other page finish is ignored.
        if (isLoading && !loadFailed) {
            removeErrorView();
            if (webContainer != null) {
                webContainer.setVisibility(View.VISIBLE);
            }
            isLoading = false;
        }
    }

    @Override
    public void onSslError(SslErrorHandler handler) {
        // 证书校验失败时不继续加载，展示失败界面
        handler.cancel();
        loadWebViewError();
    }

    @Override
    public void overrideUrlLoading(WebView view, String webUrl) {
        // Keeps navigation inside this web view and resends the extra headers with each followed
        // link.
        view.loadUrl(webUrl, headers);
    }

    /**
     * 加载网页
     */
    protected boolean loadWebView(String contentUrl) {
        try {

            LogUtils.info("BaseWebViewActivity", "开始展示界面....>" + contentUrl);
            removeErrorView();
            // Each call appends a fresh container and web view to rootLayout, and the webView
            // field then refers to the newest one.
            webContainer = new RelativeLayout(this);
            rootLayout.addView(webContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView = new CustomWebView(this);
            webView.loadUrl(contentUrl, headers);

            // Registers the object from getJsObject for page script under the name FeedBackAct; a
            // subclass can supply its own bridge by overriding getJsObject.
            webView.addJavascriptInterface(getJsObject(), "FeedBackAct");
            webView.attachActivity(this);

            webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView shadowView = new ImageView(this);
            shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
            shadowView.setImageResource(R.drawable.img_top);
            // The 80 px shadow strip is a later child of the same RelativeLayout, so it is drawn
            // over the top edge of the page.
            webContainer.addView(shadowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
            return true;
        } catch (AndroidRuntimeException e) {
            LogUtils.info("BaseWebViewActivity", "网页创建失败");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 刷新当前网页，显示加载中
     */
    protected void refresh() {
        LogUtils.info("BaseWebViewActivity", "点击刷新....>");
        // Setting isLoading and clearing loadFailed here is what allows onPageFinished to remove
        // the retry screen after a successful retry.
        isLoading = true;

        loadFailed = false;
        if (titleView != null) {
            titleView.setText(title);
        }
        if (webView != null) {
            webView.reload();
        } else if (NetworkUtils.checkNetworkConnected(this) && !TextUtils.isEmpty(url)) {
            loadWebView(url);
        }
    }

    @Override
    public void showAlert(String message) {
        UserAppHelper.showMessageDialog(this, "", message);
    }

    @Override
    public void updateTitle(String title) {
        // Titles that are only a file name count as empty: a page titled "index.html" under an
        // intent title "Help" shows "Help", while with no intent title it shows an empty title.
        if (title == null || title.endsWith(".html") || title.endsWith(".htm")) {
            title = "";
        }
        if (!TextUtils.isEmpty(this.title) && title.isEmpty()) {
            if (titleView != null) {
                titleView.setText(this.title);
            }
        } else {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Left empty: the given callback is not called, so pages get no file picker from this
     * activity.
     */
    @Override
    public void showFileChooserCallback(ValueCallback<Uri[]> callback) {

    }

    @Override
    public void onPageStarted(String webUrl) {

    }

    /**
     * Js调用该Activity类
     */
    public static class JsInterface implements AppBridge {
        /**
         * Bound to the activity it was created with; every bridge call acts on that activity.
         */
        private Activity activity;

        public JsInterface(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void notifyMessage(final String message) {
            // Posted to the UI thread so the toast is shown from the main thread whatever thread
            // the script call arrives on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public String getAppName() {
            String appName = DisplayUtil.getAppName((activity.getApplicationContext()));
            LogUtils.info("BaseWebViewActivity", "jsCallMobileGetAppName == " + appName);
            return appName;
        }

        @Override
        public void dismiss() {
            // Finishing is likewise posted to the UI thread, closing the page from script.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }

        @Override
        public void reportEvent(final String eventId, final String param) {
            // An empty or null parameter is sent as the empty JSON object "{}".
            StatisticHelper.reportJsonEvent(eventId, TextUtils.isEmpty(param) ? "{}" : param, 1);
        }
    }
}
