/*
 * Builds and shows a modal account-cancellation confirmation dialog on top of whichever activity
 * UserAppHelper reports as topmost. setStatus ignores its argument and calls
 * showCancellationCheck. That method first adds a dimming, touch-swallowing mask to the activity
 * content, then adds this RelativeLayout centred over it and fills it with a title, notice,
 * description, a close button and cancel and confirm buttons. The PhoneCallback given to
 * setDismissListener must be set before a tap for its callbacks to fire. Close and cancel report
 * onDisMiss and detach both views through removeFromParent, while confirm only reports onConfirm
 * and leaves the dialog on screen.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.login.callback.CallbackHost;
import app.login.callback.PhoneCallback;
import com.common.common.utils.DisplayUtil;
import app.login2.DialogView;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class CancellationCheckView  extends RelativeLayout implements DialogView {

    /**
     * Receives onDisMiss from close and cancel and onConfirm from confirm; when null, close and
     * cancel still dismiss but nothing is reported.
     */
    private PhoneCallback listener;

    /**
     * Kept so removeFromParent can detach the dimming layer together with the dialog.
     */
    private RelativeLayout maskLayer; //全局遮罩

    /**
     * The name is stored only as the view tag; nothing in this class reads it back.
     */
    public CancellationCheckView(Context context, String name) {
        super(context);
        setPadding(0,0,0,0);
        setTag(name);
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setStatus(String status) {
       // The status string is never inspected, so any value, null included, builds the
       // confirmation page.
       showCancellationCheck();
    }

    @Override
    public void setDismissListener(CallbackHost listener) {
        // The cast requires a PhoneCallback: any other CallbackHost implementation throws
        // ClassCastException here, while null is stored as is.
        this.listener = (PhoneCallback) listener;
    }

    @Override
    public void finish() {
        // Unlike close and cancel, finish detaches the views without calling onDisMiss.
        logStatus(" finish");
        removeFromParent();
    }

    private void addCloseButton(Activity activity) {
        RelativeLayout connectView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parames.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(connectView, parames);
        // The icon is made unclickable so taps fall through to its wrapping container, which owns
        // the listener; the container's margins around the 20dp icon give a larger tap area pinned
        // to the dialog's top-right corner.
        ImageView closeButton = new ImageView(activity);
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
                // Same path as cancel: notify the listener, then detach the dialog and the mask.
                logTapAction(CancellationCheckView.this, " 关闭");
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismissView(CancellationCheckView.this);
            }
        });
    }

    /**
     * Static entry point used by the anonymous listeners; it only delegates to removeFromParent.
     */
    public static void dismissView(CancellationCheckView cancellationCheckView) {
        cancellationCheckView.removeFromParent();
    }

    /**
     * 移除view
     */
    private void removeFromParent() {
        logStatus(" view 移除");
        // Each parent is null-checked, so calling this on a view that is not attached, or calling
        // it twice, does nothing beyond logging.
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
        maskLayer = new RelativeLayout(activity);
        // Alpha 160 of 255 lays roughly 63 percent black over the activity.
        maskLayer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the mask, so the screen behind the dialog
                // cannot be tapped while it is shown.
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added to the content frame before the dialog, so the dialog, added later, is drawn above
        // it and still receives its own touches.
        activity.addContentView(maskLayer, params);
    }

    /**
     * Static so the anonymous click listeners can reach the private logger through the view they
     * hold.
     */
    public static void logTapAction(CancellationCheckView view, String message) {
        view.logStatus(message);
    }

    private void logStatus(String status) {
        LoginManager.logLogin("CancellationCheckView ---" + status);
    }

    /**
     * 账号注销确认页
     */
    public void showCancellationCheck() {
        logStatus(" showCancellationCheckView 注销确认页面");
        // The top activity comes from UserAppHelper. A null or finishing activity shows
        // nothing.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask must go in first; added after the dialog, it would cover the dialog and swallow
        // taps on its buttons.
        addMaskLayer(activity);

        //设置中间原型view 背景色
        this.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        //全局添加
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is a 340 by 305 dp box centred in the content frame; the children below are
        // placed against its edges by RelativeLayout rules.
        params.width = DisplayUtil.dpToPx(activity, 340.0F);
        params.height = DisplayUtil.dpToPx(activity, 305.0F);
        //模式dialog 居中
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        addCloseButton(activity);

        TextView title = new TextView(activity);
        title.setText(LoginManager.getInstance().getStringRes("jh_zx_check_title"));
        title.setTextColor(Color.parseColor("#515359"));
        title.setTextSize(LoginManager.getInstance().getDimenPx("jh_text_22"));
        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
        title.setTypeface(tf);
        RelativeLayout.LayoutParams titParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is positioned only by its own 28dp top margin; it has no id and no sibling
        // refers to it.
        titParams.setMargins(0, DisplayUtil.dpToPx(activity, 28f), 0, 0);
        titParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(title, titParams);

        TextView notice = new TextView(activity);
        notice.setText(LoginManager.getInstance().getStringRes("jh_zx_check_notice"));
        // The id is needed because the description is placed BELOW this view by id; without it the
        // rule would have nothing to point at.
        notice.setId(100014);
        notice.setTextColor(Color.parseColor("#FF3875F6"));
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 72dp top margin places the notice beneath the title by spacing alone, not by a
        // layout rule.
        noticeParams.setMargins(DisplayUtil.dpToPx(activity, 20f), DisplayUtil.dpToPx(activity, 72f), DisplayUtil.dpToPx(activity, 20f), 0);
        this.addView(notice, noticeParams);

        TextView desc = new TextView(activity);
        desc.setText(LoginManager.getInstance().getStringRes("jh_zx_check_desc"));
        desc.setId(100022);
        desc.setTextColor(Color.parseColor("#4c4e55"));
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.addRule(BELOW, notice.getId());
        descParams.setMargins(DisplayUtil.dpToPx(activity, 20f), DisplayUtil.dpToPx(activity, 27f), DisplayUtil.dpToPx(activity, 20f), 0);
        this.addView(desc, descParams);

        Button cancel = new Button(activity);
        cancel.setPadding(0, 0, 0, 0);
        cancel.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logTapAction(CancellationCheckView.this, " 取消");
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismissView(CancellationCheckView.this);
            }
        });
        cancel.setText(LoginManager.getInstance().getStringRes("jh_zx_check_can"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_button"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.parseColor("#3875F6"));
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.width = DisplayUtil.dpToPx(activity, 138.0F);
        cancelParams.height = DisplayUtil.dpToPx(activity, 45.0F);
        // Cancel and confirm are each 138dp wide and pinned to opposite bottom corners with 20dp
        // side and 28dp bottom margins, so the 340dp box leaves 340 − 2×20 − 2×138 = 24dp between
        // them.
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelParams.setMargins(DisplayUtil.dpToPx(activity, 20f), 0, 0, DisplayUtil.dpToPx(activity, 28f));
        this.addView(cancel, cancelParams);

        Button confirm = new Button(activity);
        confirm.setPadding(0, 0, 0, 0);
        confirm.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog; closing it afterwards is left to the
                // listener or to finish.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        confirm.setText(LoginManager.getInstance().getStringRes("jh_zx_check_conf"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_button"));
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.width = DisplayUtil.dpToPx(activity, 138.0F);
        confirmParams.height = DisplayUtil.dpToPx(activity, 45.0F);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmParams.setMargins(0, 0, DisplayUtil.dpToPx(activity, 20f), DisplayUtil.dpToPx(activity, 28f));
        this.addView(confirm, confirmParams);
    }
}
