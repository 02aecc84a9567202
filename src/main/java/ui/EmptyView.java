/*
 * Shows an empty, zero-size view centred in the top activity's content as a StatusView
 * placeholder; show first finishes any view already carrying the same tag, so the new placeholder
 * replaces the old one.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.UserAppHelper;

import app.login2.StatusView;

import account.login.LoginLogger;

/**
 * 空白view，展示前先关闭已存在的同tag view
 */
public class EmptyView extends View implements StatusView {
    public static String EMPTY_TAG = "empty_tag";

    public EmptyView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        // The tag lets show find an earlier placeholder through findViewWithTag and remove it.
        setTag(EMPTY_TAG);
    }

    /**
     * 移除自身
     */
    private void removeSelf() {
        logMessage(" 移除空白view");
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * 日志
     */
    private void logMessage(String message) {
        LoginLogger.log(" EmptyView  ---" + message);
    }

    @Override
    public void setStatus(String status) {
        // The status string is ignored; any status just shows the view.
        show();
    }

    public EmptyView show() {
        logMessage(" showRequestingView 展示空白view");
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        View decorView = activity.getWindow().getDecorView();
        View emptyView = decorView.findViewWithTag(EMPTY_TAG);
        // findViewWithTag returns the first match, which may be this view itself if it is already
        // shown; finishing it removes the view before it is added again.
        if (emptyView instanceof StatusView) {
            ((StatusView) emptyView).finish();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width and height of 0 override the WRAP_CONTENT values, so the view takes no space.
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.gravity = Gravity.CENTER;
        activity.addContentView(this, layoutParams);
        return this;
    }

    @Override
    public void finish() {
        logMessage(" finish");
        removeSelf();
    }

    @Override
    public boolean isShowing() {
        return false;
    }
}
