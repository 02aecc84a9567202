/*
 * Shows a modal card on the top activity after account cancellation: a dimming mask that swallows
 * touches, then a centered 332×305dp white card with three text lines and one button that ends the
 * process. setStatus builds the whole card through showCancellation. finish and the button both
 * tear it down through removeViews, which detaches the card and the mask field from whatever
 * parents hold them. The mask must be added before the card so the card is drawn above it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.common.common.utils.DisplayUtil;
import app.login2.StatusView;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class CancellationSuccessView extends RelativeLayout implements StatusView {
    /**
     * Full-screen dimming layer added to the activity content beside this card; held here so
     * removeViews can detach it later.
     */
    private RelativeLayout maskLayout;

    public CancellationSuccessView(Context context, String module) {
        super(context);
        setPadding(0, 0, 0, 0);
        // The module string is stored as the view tag and is not read anywhere in this class.
        setTag(module);
    }

    /**
     * Static entry used by the button's click handler; it has the same effect as finish.
     */
    public static void dismissSelf(final CancellationSuccessView requestingView) {
        requestingView.removeViews();
    }

    private void removeViews() {
        // Each removal checks its parent first, so calling this twice, or before anything was
        // shown, does nothing for a view that is already detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (maskLayout != null && maskLayout.getParent() != null) {
            ((ViewGroup) maskLayout.getParent()).removeView(maskLayout);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        // Alpha 160 of 255 gives black at about 63% opacity.
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views under the mask receive none while
                // the card is up.
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The activity content view is a FrameLayout, hence FrameLayout params; MATCH_PARENT in
        // both directions covers the whole content area.
        activity.addContentView(maskLayout, params);
    }

    private void logMessage(String message) {
        LoginManager.logLogin("CancellationSuccessView ---" + message);
    }

    public static void logFrom(CancellationSuccessView view, String message) {
        view.logMessage(message);
    }

    @Override
    public void setStatus(String status) {
        // The status string is ignored; any call rebuilds the card via showCancellation.
        showCancellation();
    }

    @Override
    public void finish() {
        removeViews();
    }

    @Override
    public boolean isShowing() {
        // Always false, even while the card is attached.
        return false;
    }

    public void showCancellation() {
        logMessage(" showCancellationView 展示注销成功页面");
        // The top activity comes from UserAppHelper. A null or finishing activity shows nothing,
        // not even the mask.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask goes in first so the card, added next, lands above it in the content frame.
        addMask(activity);
        int id = ResourceUtil.getResId("drawable", "login_shape_round_bg_white");
        this.setBackgroundResource(id);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Set width to 332dp
        params.width = DisplayUtil.dpToPx(activity, 332);

        // Set height to 305dp
        params.height = DisplayUtil.dpToPx(activity, 305);
        // Gravity CENTER places the fixed-size card in the middle of the content frame, over the
        // mask.
        params.gravity = Gravity.CENTER;

        activity.addContentView(this, params);


        TextView accountTitle = new TextView(activity);
        accountTitle.setText(LoginManager.getInstance().getStringRes("jh_zx_account"));
        // Ids are set so the BELOW rules on the next views can anchor to them; removing one breaks
        // the vertical stacking.
        accountTitle.setId(10022);
        accountTitle.setTextColor(Color.parseColor("#515359"));
        accountTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        accountTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams tvParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParam.setMargins(DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 24), DisplayUtil.dpToPx(activity, 10), 0);
        tvParam.addRule(CENTER_HORIZONTAL);
        addView(accountTitle, tvParam);


        TextView tocsTitle = new TextView(activity);
        tocsTitle.setText(LoginManager.getInstance().getStringRes("jh_zx_suc_notice"));
        tocsTitle.setId(100014);
        tocsTitle.setTextColor(Color.parseColor("#357AF6"));
        tocsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tocsTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams tocsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed 13dp under the title, with 20dp side margins.
        tocsParams.addRule(RelativeLayout.BELOW, accountTitle.getId());
        tocsParams.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 13), DisplayUtil.dpToPx(activity, 20), 0);
        addView(tocsTitle, tocsParams);

        TextView valueTitle = new TextView(activity);
        valueTitle.setText(LoginManager.getInstance().getStringRes("jh_zx_suc_down"));
        valueTitle.setId(100023);
        valueTitle.setTextColor(Color.parseColor("#868789"));
        valueTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        valueTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.BELOW, tocsTitle.getId());
        nameParams.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 13), DisplayUtil.dpToPx(activity, 20), 0);
        addView(valueTitle, nameParams);


        Button buttonCancel = new Button(activity);
        buttonCancel.setPadding(0, 0, 0, 0);
        buttonCancel.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the card and mask, then System.exit(0) ends the whole process, so
                // nothing runs after this handler.
                CancellationSuccessView.logFrom(CancellationSuccessView.this, " 确认退出游戏");
                CancellationSuccessView.dismissSelf(CancellationSuccessView.this);
                System.exit(0);
            }
        });
        buttonCancel.setText(LoginManager.getInstance().getStringRes("jh_zx_suc_exit"));
        buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        buttonCancel.setGravity(Gravity.CENTER);
        buttonCancel.setTextColor(Color.WHITE);
        buttonCancel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams buttonCancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 288dp inside the 332dp card leaves 22dp on each side when centered.
        buttonCancelParams.width = DisplayUtil.dpToPx(activity, 288);
        buttonCancelParams.height = DisplayUtil.dpToPx(activity, 46);
        // Pinned to the card's bottom edge with a 20dp bottom margin, independent of the text
        // height above.
        buttonCancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonCancelParams.addRule(CENTER_HORIZONTAL);
        buttonCancelParams.setMargins(0, 0, 0, DisplayUtil.dpToPx(activity, 20));
        addView(buttonCancel, buttonCancelParams);

    }

}
