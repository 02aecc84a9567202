/*
 * Shows a modal notice on the top activity with an image, a title, a centered message and a single
 * button, over a dimming mask that swallows touches. setStatus triggers show, which returns early
 * while the card is already attached, so repeated calls add no second copy. The button calls the
 * CompleteCallback set through setDismissListener, if any, and then removes the card and mask.
 * finish does nothing, so the button is the only path here that takes the notice down.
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
import app.login.callback.CompleteCallback;
import com.common.common.utils.DisplayUtil;
import app.login2.DialogView;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class OtherLoginNoticeView extends RelativeLayout implements DialogView {
    /**
     * Listener stored by setDismissListener; it may stay null, in which case the button only
     * dismisses.
     */
    private CompleteCallback host;
    private RelativeLayout maskLayout;


    public OtherLoginNoticeView(Context context, String module) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(module);
    }

    /**
     * Static wrapper over removeViews, called from the button handler.
     */
    public static void dismissSelf(final OtherLoginNoticeView requestingView) {
        requestingView.removeViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps views beneath the mask from reacting while the
                // notice is shown.
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, params);
    }

    private void removeViews() {
        // Each step checks for a parent first, so a second call finds both views detached and does
        // nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (maskLayout != null && maskLayout.getParent() != null) {
            ((ViewGroup) maskLayout.getParent()).removeView(maskLayout);
        }
    }

    public static CompleteCallback getHost(OtherLoginNoticeView otherLoginNoticeView) {
        return otherLoginNoticeView.host;
    }

    @Override
    public void setDismissListener(CallbackHost listener) {
        // The cast throws ClassCastException if the listener is not a CompleteCallback; a null
        // listener is stored as null.
        host = (CompleteCallback) listener;
    }

    /**
     * Does nothing: the card and mask stay attached until the button is pressed.
     */
    @Override
    public void finish() {
    }

    @Override
    public boolean isShowing() {
        // Returns false even while the card is attached.
        return false;
    }

    @Override
    public void setStatus(String status) {
            show();
    }

    public void show() {
        // Already attached means already shown, so no second mask or card is added.
        if (getParent() != null) {
            return;
        }
        // The top activity comes from UserAppHelper. A null or finishing activity
        // leaves nothing shown and no mask added.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The mask is added before the card so the card sits above it in the content frame.
        addMask(activity);
        int id = ResourceUtil.getResId("drawable", "login_shape_round_bg_white");
        this.setBackgroundResource(id);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Width is 370dp, but no more than the screen width minus 20px
        params.width = Math.min(DisplayUtil.dpToPx(activity, 370), DisplayUtil.getScreenWidth(activity) - 20);

        // Set height to 330dp
        params.height = DisplayUtil.dpToPx(activity, 330);
        // Width example: if dpToPx(370) is 1110 px and the screen is 1080 px wide, min(1110, 1060)
        // gives 1060 px; the height is not clamped. CENTER then puts the card in the middle of the
        // frame.
        params.gravity = Gravity.CENTER;

        activity.addContentView(this, params);

        ImageView image = new ImageView(activity);
        // Ids let the title anchor BELOW the image and the message BELOW the title; without them
        // those rules cannot resolve.
        image.setId(10009);
        image.setBackgroundResource(ResourceUtil.getResId("drawable", "login_notice_blue"));
        LayoutParams imageParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The image sits 48dp from the card top, centered horizontally.
        imageParam.setMargins(0, DisplayUtil.dpToPx(activity, 48), 0, 0);
        addView(image, imageParam);

        TextView title = new TextView(activity);
        title.setId(10010);
        title.setText(LoginManager.getInstance().getStringRes("jh_login_other"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_16"));
        title.setTextColor(Color.parseColor("#54545a"));
        LayoutParams tvParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvParam.addRule(RelativeLayout.BELOW, image.getId());
        tvParam.setMargins(DisplayUtil.dpToPx(activity, 40), DisplayUtil.dpToPx(activity, 14), DisplayUtil.dpToPx(activity, 40), 0);
        addView(title, tvParam);

        TextView help = new TextView(activity);
        help.setId(10011);
        help.setGravity(Gravity.CENTER);
        help.setText(LoginManager.getInstance().getStringRes("jh_login_other_notice"));
        help.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_16"));
        help.setTextColor(Color.parseColor("#909190"));
        LayoutParams helpParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        helpParams.addRule(RelativeLayout.BELOW, title.getId());
        helpParams.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 14), DisplayUtil.dpToPx(activity, 20), 0);
        addView(help, helpParams);

        Button button = new Button(activity);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before removal, and a null host skips it; the notice is
                // dismissed either way.
                if (getHost(OtherLoginNoticeView.this) != null) {
                    getHost(OtherLoginNoticeView.this).onComplete();
                }
                OtherLoginNoticeView.dismissSelf(OtherLoginNoticeView.this);
            }
        });
        button.setText(LoginManager.getInstance().getStringRes("jh_re_login"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_button"));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.width = DisplayUtil.dpToPx(activity, 322);
        buttonParams.height = DisplayUtil.dpToPx(activity, 46);
        // Anchored to the card's bottom edge with a 23dp margin, independent of the text height
        // above; at the full 370dp width a 322dp button leaves 24dp on each side.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(CENTER_HORIZONTAL);
        buttonParams.setMargins(0, 0, 0, DisplayUtil.dpToPx(activity, 23));
        addView(button, buttonParams);

    }


}
