/*
 * Shows a small spinning indicator on the top activity while a login is in progress: a
 * touch-blocking dim mask plus a centered 100dp white square holding a 60dp rotating image.
 * showRequestingView first clears any earlier instance of itself, then rebuilds the mask, image
 * and animator. finish and removeViews cancel the animator and detach everything.
 */
package login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.common.common.utils.DisplayUtil;
import app.login2.StatusView;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class LoggingInView extends RelativeLayout implements StatusView {
    private RelativeLayout maskLayout;
    /**
     * Running rotation animator; cancelled and cleared in removeViews so it stops when the view
     * goes away.
     */
    private ObjectAnimator loggingAnimator;

    public LoggingInView(Context context, String module) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(module);
    }

    private void logMessage(String msg) {
        LoginManager.logLogin(" StatusView  ---" + msg);
    }

    private void removeViews() {
        logMessage(" 移除小状态窗");
        if (loggingAnimator != null) {
            loggingAnimator.cancel();
            loggingAnimator = null;
        }
        // Children are dropped so a later showRequestingView starts with an empty layout instead
        // of stacking a second image.
        removeAllViews();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (maskLayout != null && maskLayout.getParent() != null) {
            ((ViewGroup) maskLayout.getParent()).removeView(maskLayout);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        // A mask still attached from an earlier show is removed before the field is replaced, so
        // only one mask remains.
        if (maskLayout != null && maskLayout.getParent() != null) {
            ((ViewGroup) maskLayout.getParent()).removeView(maskLayout);
        }
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, params);
    }

    @Override
    public void setStatus(String status) {
        // The status text is ignored; every call rebuilds the indicator.
        showRequestingView();
    }

    @Override
    public void finish() {
        logMessage(" finish");
        removeViews();
    }

    public LoggingInView showRequestingView() {
        logMessage(" showRequestingView 展示登录小状态窗");
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            // With no usable top activity nothing is shown, and this instance is still returned
            // for chaining.
            return this;
        }
        // Clears a previous card, mask and animator so repeated calls do not leave stacked copies.
        removeViews();
        addMask(activity);
        int id = ResourceUtil.getResId("drawable", "login_shape_round_bg_white");
        this.setBackgroundResource(id);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Set width to 100dp
        params.width = DisplayUtil.dpToPx(activity, 100);

        // Set height to 100dp
        params.height = DisplayUtil.dpToPx(activity, 100);
        params.gravity = Gravity.CENTER;

        activity.addContentView(this, params);

        ImageView imageView = new ImageView(activity);
        imageView.setId(10006);
        imageView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_logging"));
        LayoutParams imageParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageParam.width = DisplayUtil.dpToPx(activity, 60);
        imageParam.height = DisplayUtil.dpToPx(activity, 60);
        addView(imageView, imageParam);
        // Rotates from 0 to 1.5 × 204 = 306 degrees over each 2000 ms cycle; with INFINITE repeats
        // and the default restart mode, each cycle starts again at 0 degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 1.5f * 204);
        animator.setDuration(2000); // Animation duration in milliseconds
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Kept in the field so removeViews can cancel it.
        loggingAnimator = animator;
        animator.start();
        return this;
    }

    @Override
    public boolean isShowing() {
        // Reports false whether or not the indicator is attached.
        return false;
    }

}
