/*
 * Shows a modal notice over the app's top activity: a dimmed full-screen mask that swallows
 * touches, with this view on top as a white rounded card holding a title, a formatted notice text,
 * a close icon, two buttons and a bottom text link. setStatus hands its data to
 * showCancellationNotice, which builds everything on the fly. The listener stored by
 * setDismissListener is told about the confirm button and the bottom link before the card closes.
 * Every close path, and finish, goes through removeViews, which detaches both the card and the
 * mask.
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

/**
 * Acts both as the dialog content and as the DialogView handle, so callers show and hide it
 * through the interface methods rather than by attaching it themselves.
 */
public class CancellationNoticeView extends RelativeLayout implements DialogView {
    /**
     * Stays null until setDismissListener runs; each use is null-checked, so clicks still close
     * the card without a listener.
     */
    private PhoneCallback listener;
    /**
     * Created by addMask during showCancellationNotice and kept so removeViews can detach it along
     * with the card; null if the notice was never shown.
     */
    private RelativeLayout mask;

    /**
     * Only sets padding and tag; no children or window attachment happen here, so nothing is
     * visible until setStatus or showCancellationNotice is called.
     */
    public CancellationNoticeView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);

    }


    /**
     * The icon is 20x20 dp, pinned top-right with 20 dp margins from the top and right edges.
     * Unlike the bottom link and the confirm button, its click closes the card without calling the
     * listener.
     */
    private void addCloseButton(Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.dpToPx(activity,20);
        params.height = DisplayUtil.dpToPx(activity,20);
        params.setMargins(0,DisplayUtil.dpToPx(activity, 20),DisplayUtil.dpToPx(activity, 20),0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(imageView,params);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss(CancellationNoticeView.this);
            }
        });
    }

    private static void dismiss(CancellationNoticeView notice) {
        notice.removeViews();
    }

    /**
     * Each parent is null-checked, so calling this before showing, or a second time after a close,
     * does nothing for the parts already detached.
     */
    private void removeViews() {
        ViewGroup viewGroup = (ViewGroup)getParent();
        if (viewGroup != null) {
            viewGroup.removeView(CancellationNoticeView.this);
        }
        if(mask != null) {
            ViewGroup view = (ViewGroup)mask.getParent();
            if(view != null){
                view.removeView(mask);
            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity  activity){
        mask = new RelativeLayout(activity);
        mask.setBackgroundColor(Color.argb(160, 0x00, 0x00, 0x00));
        // Swallow all touches so the content underneath stays blocked
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(mask, params);
    }

    private static void logAction(CancellationNoticeView view, String s) {
        view.logMessage(s);
    }

    /**
     * Prefixes every message with the class name so these entries can be picked out of the shared
     * login log.
     */
    private void logMessage(String s) {
        LoginManager.logLogin("CancellationNoticeView ---" + s);
    }
    @Override
    public void setStatus(String data) {
        showCancellationNotice(data);
    }

    @Override
    public void finish() {
        removeViews();
    }

    /**
     * Builds the whole dialog on each call: mask first, then the card, then its children in order.
     * If there is no top activity, or it is finishing, nothing is added and mask stays as it was.
     */
    public void showCancellationNotice(String data) {
        logMessage(" showCancellationNoticeView 展示注销提醒页面");

        Activity activity = UserAppHelper.getTopActivity();
        if(activity  == null ||activity.isFinishing()) {
            return;
        }
        addMask(activity);

        this.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed card size of 329x280 dp, centered in the content frame; the child margins below
        // are sized against these numbers.
        params.width = DisplayUtil.dpToPx(activity, 329);
        params.height = DisplayUtil.dpToPx(activity, 280);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);
        addCloseButton(activity);
        TextView textView = new TextView(activity);
        textView.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_title"));
        textView.setTextColor(Color.parseColor("#515359"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 33), DisplayUtil.dpToPx(activity, 20), 0);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(textView, params2);

        TextView textView1 = new TextView(activity);
        // For example, "0" becomes "1" before formatting, while "7" is passed through unchanged.
        if("0".equals(data)) {
            data = "1";//如果是0也当作是默认的1
        }
        String tips = String.format(LoginManager.getInstance().getStringRes("jh_zx_ts_notice"), data);
        textView1.setText(tips);
        textView1.setId(100022);
        textView1.setTextColor(Color.parseColor("#4c4e55"));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 80), DisplayUtil.dpToPx(activity, 20), 0);
        this.addView(textView1, params3);

        TextView textView2 = new TextView(activity);
        // This id is the anchor for the ABOVE rules of both buttons, so it has to be set before
        // those rules call getId.
        textView2.setId(100017);
        textView2.setBackgroundColor(Color.WHITE);
        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bottom link: logs, reports onDisMiss to the listener if one is set, then removes
                // card and mask.
                logAction(CancellationNoticeView.this, " 取消");
                if(listener != null) {
                    listener.onDisMiss();
                }
                dismiss(CancellationNoticeView.this);
            }
        });

        textView2.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_other"));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextColor(Color.parseColor("#FF3875F6"));

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params5.setMargins(0, 0, 0, DisplayUtil.dpToPx(activity,20));
        this.addView(textView2, params5);

        Button button = new Button(activity);
        button.setPadding(0,0,0,0);
        button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the whole process at once; the listener is not called and the views are not
                // removed first.
                System.exit(0);
            }
        });
        button.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_exit"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setGravity(Gravity.CENTER);

        button.setTextColor(Color.parseColor("#95979D"));

        // Worked widths: 20 dp margin + 130 dp button on the left and 130 dp button + 20 dp margin
        // on the right use 300 of the card's 329 dp, leaving a 29 dp gap between the buttons. Both
        // sit 14 dp above the bottom link.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.width = DisplayUtil.dpToPx(activity,130);
        params4.height = DisplayUtil.dpToPx(activity,50);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params4.addRule(RelativeLayout.ABOVE, textView2.getId());
        params4.setMargins(DisplayUtil.dpToPx(activity,20), 0, 0, DisplayUtil.dpToPx(activity,14));
        this.addView(button, params4);

        Button button2 = new Button(activity);
        button2.setPadding(0,0,0,0);
        button2.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm button: logs, reports onConfirm to the listener if set, then removes
                // card and mask.
                logAction(CancellationNoticeView.this, " 其他登录");
                if(listener != null) {
                    listener.onConfirm();
                }
                dismiss(CancellationNoticeView.this);
            }
        });
        button2.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_enter"));
        button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button2.setGravity(Gravity.CENTER);
        button2.setTextColor(Color.WHITE);
        button2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.width = DisplayUtil.dpToPx(activity,130);
        params6.height = DisplayUtil.dpToPx(activity,50);
        params6.addRule(RelativeLayout.ABOVE, textView2.getId());
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params6.setMargins(0, 0, DisplayUtil.dpToPx(activity,20), DisplayUtil.dpToPx(activity,14));
        this.addView(button2, params6);

    }

    @Override
    public void setDismissListener(CallbackHost listener) {
        // The interface type is cast down, so a listener that is not a PhoneCallback throws
        // ClassCastException here. A later call replaces the earlier listener.
        this.listener = (PhoneCallback) listener;
    }
    @Override
    public boolean isShowing() {
        // Returns the constant false whether or not the card is currently attached.
        return false;
    }


}
