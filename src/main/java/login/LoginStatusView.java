/*
 * Shows a modal login-progress dialog in one of three states on the topmost activity reported by
 * UserAppHelper. setStatus picks the state. Each show method first tears down whatever is on
 * screen with removeFromParent, replaces the mask, re-adds this RelativeLayout centred at 360 by
 * 230 dp and rebuilds its children, so one instance can move between states. The logging state
 * keeps a looping rotation animator that removeFromParent cancels, the success state removes
 * itself after 800 ms, and the fail state adds a close button. The CallbackHost listener gets
 * onDisMiss on close or auto-dismiss and is then cleared.
 */
package login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.login.callback.CallbackHost;
import com.common.common.utils.DisplayUtil;
import app.login2.DialogView;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

/**
 * 登录状态view
 * 1.登录中 ： 状态view打开，旋转动画
 * 2.登录成功: 状态view打开， 展示登录成功 0.8s 关闭
 * 3.登录失败:  状态view打开， 展示登录失败 带关闭按钮
 * <p>
 * 出现在app activity
 */
public class LoginStatusView extends RelativeLayout implements DialogView {

    /**
     * Dimming layer behind the dialog; replaced on each show and detached by removeFromParent.
     */
    private RelativeLayout maskLayer; //全局遮罩

    /**
     * Cleared right after onDisMiss, so one listener is notified at most once until
     * setDismissListener is called again.
     */
    private CallbackHost listener; //登录状态view监听回调

    /**
     * Held so the endlessly repeating rotation can be stopped when the dialog is torn down or
     * switches state.
     */
    private ObjectAnimator loggingAnimator; //登录中旋转动画

    /**
     * The name is stored only as the view tag; nothing in this class reads it back.
     */
    public LoginStatusView(Context context, String name) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(name);
    }


    /**
     * 添加右上角关闭按钮
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout connectView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parames.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(connectView, parames);
        ImageView closeButton = new ImageView(activity);
        // The icon is unclickable so taps reach the container and its listener; the container's
        // margins around the 20dp icon enlarge the tap area in the top-right corner.
        closeButton.setClickable(false);
        closeButton.setFocusable(false);
        closeButton.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closeParames = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParames.width = DisplayUtil.dpToPx(activity, 20f);
        closeParames.height = DisplayUtil.dpToPx(activity, 20f);
        closeParames.setMargins(DisplayUtil.dpToPx(activity, 20f), DisplayUtil.dpToPx(activity, 20f), DisplayUtil.dpToPx(activity, 20f), 0);
        closeParames.addRule(RelativeLayout.CENTER_IN_PARENT);
        connectView.addView(closeButton, closeParames);
        connectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies, then clears the listener before teardown so the same listener is never
                // told twice.
                if (listener != null) {
                    listener.onDisMiss();
                    listener = null;
                }
                dismissView(LoginStatusView.this);
            }
        });
    }


    public static void dismissView(LoginStatusView loginStatusView) {
        loginStatusView.removeFromParent();
    }


    /**
     * 移除view
     */
    private void removeFromParent() {
        // Cancelled first so the rotation stops before removeAllViews drops its icon.
        if (loggingAnimator != null) {
            loggingAnimator.cancel();
            loggingAnimator = null;
        }
        // Clearing the children lets each show method rebuild from empty instead of stacking icons
        // and captions from the previous state.
        removeAllViews();
        // Null parents are skipped, so teardown on a detached view does nothing more.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (maskLayer != null) {
            ViewGroup maskParent = (ViewGroup) maskLayer.getParent();
            if (maskParent != null) {
                maskParent.removeView(maskLayer);
            }
        }
    }

    //添加全局遮罩层
    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity activity) {
        // A mask that is still attached is removed first, so switching states leaves a single mask
        // rather than a growing stack of dimming layers.
        if (maskLayer != null) {
            ViewGroup parent = (ViewGroup) maskLayer.getParent();
            if (parent != null) {
                parent.removeView(maskLayer);
            }
        }
        maskLayer = new RelativeLayout(activity);
        // Alpha 160 of 255 lays roughly 63 percent black over the activity.
        maskLayer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the mask, blocking the screen behind the
                // dialog.
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added before the dialog, so the dialog is drawn above it.
        activity.addContentView(maskLayer, params);
    }

    private void logStatus(String status) {
        LoginManager.logLogin("LoginStatusView ---" + status);
    }

    @Override
    public boolean isShowing() {
        return false;
    }


    @Override
    public void setStatus(String status) {
        // The literal is on the left, so a null status falls through to the else branch: "success"
        // shows the success view, "fail" the failure view, and any other value, null included, the
        // spinner.
        if ("success".equals(status)) { //登录成功
            showSuccess();
        } else if ("fail".equals(status)) { //登录失败
            showFail();
        } else {  //登录中
            showLogging();
        }
    }

    @Override
    public void finish() {
        // Tears down without notifying the listener, unlike the close button and the success
        // timer.
        logStatus(" finish");
        removeFromParent();
    }

    //登录成功页面
    public void showSuccess() {
        logStatus(" 展示登录成功 view ...");
        // The top activity comes from UserAppHelper. A null or finishing activity shows
        // nothing and leaves the current view as it was.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Teardown must come before addContentView, because Android throws IllegalStateException
        // when a view that still has a parent is added again.
        removeFromParent();
        addMaskLayer(activity);

        //设置中间原型view 背景色
        this.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        //全局添加
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.dpToPx(activity, 360.0F);
        params.height = DisplayUtil.dpToPx(activity, 230.0F);
        //模式dialog 居中
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        //登录成功 图标
        ImageView imgStatusView = new ImageView(activity);
        // The id lets the caption below be placed BELOW this icon.
        imgStatusView.setId(10007);
        imgStatusView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_success"));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconParams.setMargins(0, 0, DisplayUtil.dpToPx(activity, 20.0F), 0);
        iconParams.width = DisplayUtil.dpToPx(activity, 60.0F);
        iconParams.height = DisplayUtil.dpToPx(activity, 60.0F);

        addView(imgStatusView, iconParams);

        //登录成功 的文案
        TextView textView = new TextView(activity);
        textView.setText(LoginManager.getInstance().getStringRes("jh_login_suc"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.BELOW, imgStatusView.getId());
        textParams.setMargins(0, DisplayUtil.dpToPx(activity, 20f), 0, 0);
        addView(textView, textParams);

        //关闭view
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the listener means a later dismissal will not report again.
                if (listener != null) {
                    listener.onDisMiss();
                    listener = null;
                }
                dismissView(LoginStatusView.this);
            }
        }, 800L);
    }

    //登录中
    public void showLogging() {
        logStatus(" 展示登录中 view ...");
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Same teardown as the success state. The old icon goes with removeAllViews and its
        // animator is cancelled.
        removeFromParent();
        addMaskLayer(activity);

        //设置中间原型view 背景色
        this.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        //全局添加
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.dpToPx(activity, 360.0F);
        params.height = DisplayUtil.dpToPx(activity, 230.0F);
        //模式dialog 居中
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        //登录中 图标
        ImageView refreshView = new ImageView(activity);
        refreshView.setId(10006);
        refreshView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_logging"));
        RelativeLayout.LayoutParams refreshRel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshRel.addRule(RelativeLayout.CENTER_IN_PARENT);
        refreshRel.width = DisplayUtil.dpToPx(activity, 60.0F);
        refreshRel.height = DisplayUtil.dpToPx(activity, 60.0F);
        addView(refreshView, refreshRel);

        //旋转动画
        ObjectAnimator animation = ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 306f);
        animation.setDuration(2000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        // Stored before starting so removeFromParent can always cancel it.
        loggingAnimator = animation;
        animation.start();

        //登录中的文案
        TextView textView = new TextView(activity);
        textView.setText(LoginManager.getInstance().getStringRes("jh_login_connecting"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.BELOW, refreshView.getId());
        textParams.setMargins(0, DisplayUtil.dpToPx(activity, 20f), 0, 0);
        addView(textView, textParams);
    }

    //登录失败
    public void showFail() {
        logStatus(" 展示失败 view ...");
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Same order as the other states: tear down, replace the mask, then re-add the dialog.
        removeFromParent();
        addMaskLayer(activity);

        //设置中间原型view 背景色
        this.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        //全局添加
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.dpToPx(activity, 360.0F);
        params.height = DisplayUtil.dpToPx(activity, 230.0F);
        //模式dialog 居中
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        // Only the failure state adds a close button; the success state closes on its timer and
        // the logging state offers no close control of its own.
        addCloseButton(activity);

        //登录失败 图标
        ImageView imgStatusView = new ImageView(activity);
        // The id lets the caption be placed BELOW this icon.
        imgStatusView.setId(10008);
        imgStatusView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_fail"));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconParams.setMargins(0, 0, DisplayUtil.dpToPx(activity, 20.0F), 0);
        iconParams.width = DisplayUtil.dpToPx(activity, 60.0F);
        iconParams.height = DisplayUtil.dpToPx(activity, 60.0F);

        addView(imgStatusView, iconParams);


        //登录失败 的文案
        TextView textView = new TextView(activity);
        textView.setText(LoginManager.getInstance().getStringRes("jh_dl_login_fail"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.BELOW, imgStatusView.getId());
        textParams.setMargins(0, DisplayUtil.dpToPx(activity, 20f), 0, 0);
        addView(textView, textParams);

    }

    @Override
    public void setDismissListener(CallbackHost listener) {
        // Replaces any earlier listener; the close button and the success timer clear it again
        // after notifying.
        this.listener = listener;
    }
}
