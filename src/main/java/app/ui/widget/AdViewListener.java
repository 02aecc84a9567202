/*
 * Callbacks an ad view reports through: load success or failure, show success or failure (both
 * failures carry an ErrorInfo), closing, playing a video URL, and opening a URL as a browser page
 * or deep link together with its CtaAction.
 */
package app.ui.widget;

import androidx.annotation.NonNull;

import result.codes.ErrorInfo;
import cta.CtaAction;

@SuppressWarnings({"unused", "RedundantSuppression"})
public interface AdViewListener {

    void onLoaded(@NonNull AdView view);

    /**
     * LoadAd 失败
     */
    void onLoadFailed(@NonNull AdView view, @NonNull ErrorInfo error);

    /**
     * UI 显示
     */
    void onShown(@NonNull AdView view);

    /**
     * UI 显示失败
     */
    void onShowFailed(@NonNull AdView view, @NonNull ErrorInfo error);

    void onClose(@NonNull AdView view);

    void onPlayVideo(@NonNull AdView view, @NonNull String url);

    /**
     * 打开 Browser/DeepLink.
     */
    void onOpenBrowser(@NonNull AdView view, @NonNull String url, @NonNull CtaAction action);
}
