/*
 * Shows a modal unbind prompt built from plain views and laid over the content of the activity
 * that UserAppHelper reports as on top. setStatus passes its text to showDialog. showDialog tears
 * down any earlier showing, adds a dimming mask and then this panel, and fills the panel with a
 * notice icon, a title, a row holding the callback's image and the given name, and two buttons.
 * The stored UnbindImgCallback supplies the row's image name and receives onDisMiss or onConfirm.
 * The hidden flag records whether dismiss ran last, and isShowing reports its negation.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.DisplayUtil;
import resource.ResourceUtil;
import account.login.LoginManager;
import app.login.callback.CallbackHost;
import app.login.callback.UnbindImgCallback;
import app.login2.DialogView;
import com.common.common.UserAppHelper;

public class UnbindDialog extends RelativeLayout implements DialogView {

    /**
     * Overlay from addMask, kept so dismiss can detach it.
     */
    private RelativeLayout mask;
    private UnbindImgCallback callback;

    /**
     * Set true by dismiss and cleared by showDialog right after its own dismiss call.
     */
    private boolean hidden = false;

    public UnbindDialog(Context context, String num) {
        super(context);
        setTag(num);
    }

    public static void closeDialog(UnbindDialog dialog) {
        dialog.dismiss();
    }

    // Semi-transparent overlay that swallows all touches behind the dialog.
    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity context) {

        // Fills the content frame and consumes every touch, so the activity underneath cannot be
        // used while the prompt is up; an alpha of 160 out of 255 dims it.
        mask = new RelativeLayout(context);
        mask.setBackgroundColor(Color.argb(160, 0, 0, 0));
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // showDialog calls this before adding the panel, so the panel draws above the mask.
        context.addContentView(mask, lp);
    }


    private void dismiss() {
        // Children are removed too, so the next showDialog rebuilds the layout from scratch
        // instead of appending a second copy of every view.
        removeAllViews();
        ViewGroup parent = (ViewGroup) this.getParent();
        // Each detach is checked against a null parent, so calling this before any show, or twice
        // in a row, changes nothing but hidden.
        if (null != parent) {
            parent.removeView(this);
        }

        if (null != mask) {
            parent = (ViewGroup) mask.getParent();
            if (null != parent) {
                parent.removeView(mask);
            }
        }
        hidden = true;
    }

    @Override
    public void finish() {
        // Gives outside code a way to close the prompt, using the same teardown the cancel button
        // uses.
        this.dismiss();
    }
    @Override
    public boolean isShowing() {
        return !hidden;
    }

    @Override
    public void setStatus(String status) {
        // The status string becomes the name shown in the middle row.
        showDialog(status);
    }
    /**
     * Static accessor the listeners use, so the callback is read at click time.
     */
    public static UnbindImgCallback getCallback(UnbindDialog dialog) {
        return dialog.callback;
    }

    public void showDialog(final String name) {
        Activity context = UserAppHelper.getTopActivity();

        // Without a usable activity the method returns before dismiss, so an existing prompt stays
        // as it was.
        if (null == context || context.isFinishing()) {
            return;
        }

        // Tears down any earlier showing first, so repeated calls neither stack masks nor add a
        // view that already has a parent; hidden is reset afterwards because dismiss sets it to
        // true.
        dismiss();
        hidden = false;

        addMask(context);

        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The panel is 360dp by 320dp and centred; the margins below are sized for these
        // dimensions.
        lp.width = DisplayUtil.dpToPx(context, 360);
        lp.height = DisplayUtil.dpToPx(context, 320);
        lp.gravity = Gravity.CENTER;
        context.addContentView(this, lp);
        
        ImageView topIContent = new ImageView(context);
        // Ids are set so the BELOW rules of the title and the row can anchor to these views.
        topIContent.setId(10009);
        topIContent.setBackgroundResource(ResourceUtil.getResId("drawable", "login_notice_blue"));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.width = DisplayUtil.dpToPx(context, 60);
        lp2.height = DisplayUtil.dpToPx(context, 60);
        // The icon is 30dp from the top and 60dp tall, so with its 24dp top margin the title
        // starts at 30 + 60 + 24 = 114dp.
        lp2.setMargins(0, DisplayUtil.dpToPx(context, 30), 0, 0);
        addView(topIContent, lp2);

        TextView centerTitle = new TextView(context);
        centerTitle.setId(10010);
        centerTitle.setText(LoginManager.getInstance().getStringRes("jh_dl_qd_unbind"));
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        centerTitle.setTextColor(Color.parseColor("#000000"));
        lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.addRule(RelativeLayout.BELOW,topIContent.getId());
        lp2.setMargins(DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 20), 0);
        addView(centerTitle, lp2);

        final LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.height = DisplayUtil.dpToPx(context, 50);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.BELOW,centerTitle.getId());
        // The row spans the panel width minus 30dp on each side, which is 300dp; it is 50dp tall
        // and sits 20dp below the title.
        lp2.setMargins(DisplayUtil.dpToPx(context, 30), DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 30), 0);
        addView(center, lp2);

        ImageView icon = new ImageView(context);
        // The image name is read from callback without a null check, so setDismissListener must be
        // called with a non-null host before the prompt is shown.
        icon.setBackgroundResource(ResourceUtil.getResId("drawable", callback.unbindImg()));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        p.height=DisplayUtil.dpToPx(context,30);
        p.width=DisplayUtil.dpToPx(context,30);
        p.setMargins(DisplayUtil.dpToPx(context, 12), 0, 0, 0);
        center.addView(icon, p);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Single line, capped at 10 ems and ellipsized at the end, so a long name is cut short
        // with an ellipsis instead of wrapping inside the 50dp row.
        textView.setMaxEms(10);
        textView.setText(name);
        textView.setTextColor(Color.BLACK);
        p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 hands the name all the space left in the row, which pushes the 10dp dot to the
        // right end, 20dp from the row's edge.
        p.weight = 1;
        p.setMargins(DisplayUtil.dpToPx(context, 6), 0, 0, 0);
        center.addView(textView, p);


        TextView stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER_VERTICAL);
        stateView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_red"));
        p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        p.width=DisplayUtil.dpToPx(context,10);
        p.height=DisplayUtil.dpToPx(context,10);
        p.setMargins(0, 0, DisplayUtil.dpToPx(context, 20), 0);
        center.addView(stateView, p);



        final Button alert = new Button(context);
        alert.setPadding(0, 0, 0, 0);
        alert.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The cancel button notifies onDisMiss when a callback is set, then removes the
               // prompt.
               if(null != getCallback(UnbindDialog.this)) {
                getCallback(UnbindDialog.this).onDisMiss();
              }
                closeDialog(UnbindDialog.this);
            }
        });

        alert.setText(LoginManager.getInstance().getStringRes("jh_zx_check_can"));
        alert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        alert.setGravity(Gravity.CENTER);
        alert.setTextColor(Color.parseColor("#95979D"));

        RelativeLayout.LayoutParams	   lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp3.width = DisplayUtil.dpToPx(context, 150);
        lp3.height = DisplayUtil.dpToPx(context, 44);
         lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Both buttons are 150dp wide with 20dp outer margins: 20 + 150 + 150 + 20 = 340 of the
        // 360dp panel, leaving a 20dp gap between them. Both are 44dp tall and sit 20dp above the
        // bottom.
        lp3.setMargins(DisplayUtil.dpToPx(context, 20), 0, 0, DisplayUtil.dpToPx(context, 20));
        addView(alert, lp3);

        final Button confirm = new Button(context);
        confirm.setPadding(0, 0, 0, 0);
        confirm.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only notifies onConfirm and leaves the prompt on screen;
                // removing it is left to finish or to the cancel button.
                if (null != getCallback(UnbindDialog.this))
                {
                    getCallback(UnbindDialog.this).onConfirm();
                }

            }
        });

        confirm.setText(LoginManager.getInstance().getStringRes("jh_logout_conf"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);

      RelativeLayout.LayoutParams   lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp4.width = DisplayUtil.dpToPx(context, 150);
        lp4.height = DisplayUtil.dpToPx(context, 44);

        lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp4.setMargins(0, 0, DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 20));
        addView(confirm, lp4);
    }

    @Override
    public void setDismissListener(CallbackHost Hostcallback) {
        // The host must be an UnbindImgCallback, or this cast throws ClassCastException. A null
        // host is stored as null.
        this.callback = (UnbindImgCallback) Hostcallback;
    }

}
