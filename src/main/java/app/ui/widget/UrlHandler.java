/*
 * Callbacks to rewrite a URL, decide whether to intercept a navigation given its parameters, and
 * check whether a possibly null URL is allowed.
 */
package app.ui.widget;

import androidx.annotation.Nullable;

import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression"})
public interface UrlHandler {

    String rewriteUrl(String url);

    /**
     * 是否拦截跳转
     */
    boolean shouldOverride(String url, Map<String, String> params);

    boolean isAllowed(@Nullable String url);
}
