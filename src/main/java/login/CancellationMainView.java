/*
 * Builds and shows a modal notice on top of the current top activity. It adds a translucent mask
 * that swallows touches, then a rounded panel holding a title, scrollable policy text, an
 * agreement checkbox with a red clickable link, a cancel button and a continue control.
 * showCancellationView, also reached through setStatus, creates every child and then starts a
 * countdown that keeps continue unclickable while it shows the seconds left. Continue goes ahead
 * only when the checkbox is ticked: it opens the check page with a callback that relays confirm
 * and dismiss to the listener from setDismissListener, then removes this view. Close, cancel and
 * finish all go through removeViews, and inner classes reach fields through the static accessors
 * that take the view.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.common.OnlineConfig;
import com.common.common.utils.DisplayUtil;
import app.login.LoginManager2;
import resource.ResourceUtil;
import account.login.LoginManager;
import app.login.callback.CallbackHost;
import app.login.callback.PhoneCallback;
import app.login2.DialogView;
import com.common.common.UserAppHelper;

/**
 * 显示注销主页面
 */
public class CancellationMainView extends LinearLayout implements DialogView {
    /**
     * Kept from the constructor, but the layout code builds its children with the top activity
     * from UserAppHelper.
     */
    private Context context;
    /**
     * Added as its own content view rather than as a child of this panel, so removeViews has to
     * detach it separately.
     */
    private RelativeLayout maskLayer;
    /**
     * Stays null until showCancellationView builds it; startCountDown and the timer callbacks
     * check for null before touching it.
     */
    private TextView continueButton;
    private CheckBox agreeBox;
    /**
     * Stays null until startCountDown runs; removeViews only stops the timer and sets dismissed
     * when it exists.
     */
    private CountDownTimer countDown;
    /**
     * The smaller of screen width and height, read once from the constructor's context.
     */
    private int minSize;
    /**
     * Set at construction; showCancellationView overwrites it with the screen height minus 20 px
     * in landscape.
     */
    private int screenHeight;
    /**
     * Countdown length in seconds. The timer runs for secondsLeft * 1000 ms with 1000 ms ticks, so
     * 15 gives 15000 ms; onTick lowers it and onFinish sets it back to 15.
     */
    private int secondsLeft = 15;
    private PhoneCallback listener;
    /**
     * Set true by removeViews once a timer exists, so late ticks stop changing the label.
     */
    private boolean dismissed = false;
    /**
     * The check page opened by startCheck; finish closes it too when it is not null.
     */
    private DialogView dialog;

    /**
     * Only records sizes, orientation and the tag here; no children exist until
     * showCancellationView runs.
     */
    public CancellationMainView(Context context, String tag) {
        super(context);
        this.context = context;
        setPadding(0, 0, 0, 0);
        minSize = Math.min(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context));
        screenHeight = DisplayUtil.getScreenHeight(context);
        setOrientation(LinearLayout.VERTICAL);
        setTag(tag);
    }

    /**
     * Static accessors like this one let the anonymous listeners read the view's fields. The
     * listener is null until setDismissListener is called, so every caller checks it first.
     */
    public static PhoneCallback getListener(CancellationMainView view) {
        return view.listener;
    }

    private void log(String msg) {
        LoginManager.logLogin("CancellationMainView ---" + msg);
    }

    /**
     * Adds a top-right wrapper holding a 20 dp close icon with 20 dp margins. It is called right
     * after the panel is attached, so it becomes the first child, above the title. The icon is not
     * clickable, so taps land on the wrapper, which tells the listener and then removes the whole
     * page.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(relativeLayout, relativeLayoutParams);
        ImageView image = new ImageView(activity);
        image.setClickable(false);
        image.setFocusable(false);
        image.setBackgroundResource(ResourceUtil.getResId("drawable","login_closebtn"));
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.width = DisplayUtil.dip2px(activity, 20);
        imageLayoutParams.height = DisplayUtil.dip2px(activity, 20);
        imageLayoutParams.setMargins(DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, 20), 0);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(image, imageLayoutParams);
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logClick(CancellationMainView.this," 关闭");
                // The listener is told before the view is removed, so it can react while the page
                // is still attached.
                if (getListener(CancellationMainView.this) != null) {
                    getListener(CancellationMainView.this).onDisMiss();
                }
                dismissView(CancellationMainView.this);
            }
        });
    }

    public static boolean isDismissed(CancellationMainView view) {
        return view.dismissed;
    }

    /**
     * Landscape halves vertical spacing so the page fits the shorter screen height. For example,
     * 20 becomes 10 and 8 becomes 4 (integer division). This reads the top activity from
     * UserAppHelper, not the one passed to the caller.
     */
    private int adjustForOrientation(int value) {
        Activity activity = UserAppHelper.getTopActivity();
        if (OnlineConfig.isPortrait(activity)) {
            return value;
        } else {
            return value / 2;
        }

    }

    /**
     * Entry point used by the close, cancel and continue handlers; all of them end in removeViews.
     */
    public static void dismissView(CancellationMainView view) {
        view.removeViews();
    }

    /**
     * Returns without starting a timer if the continue control was never built. When it does start
     * one, it disables clicks for the whole run.
     */
    private void startCountDown() {
        if (continueButton == null) {
            return;
        }
        continueButton.setClickable(false);
        countDown = new CountDownTimer(secondsLeft * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // After removal, remaining ticks skip updating a detached label.
                if (isDismissed(CancellationMainView.this)) {
                    return;
                }
                // Android's CountDownTimer fires onTick right after start, so the first tick turns
                // 15 into 14. The label then reads the continue text followed by (14)s.
                decrementSeconds(CancellationMainView.this);
                if (getContinueButton(CancellationMainView.this) != null) {
                    getContinueButton(CancellationMainView.this).setText(LoginManager.getInstance().getStringRes("jh_zx_continue") + "(" + getSecondsLeft(CancellationMainView.this) + ")s");
                    getContinueButton(CancellationMainView.this).setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                // Re-enables continue and restores its plain label. It also resets the counter to
                // 15, so a later startCountDown runs the full 15 seconds again.
                if (getContinueButton(CancellationMainView.this) != null) {
                    getContinueButton(CancellationMainView.this).setClickable(true);
                    getContinueButton(CancellationMainView.this).setText(LoginManager.getInstance().getStringRes("jh_zx_continue"));
                    setSecondsLeft(CancellationMainView.this, 15);
                }
            }
        };
        countDown.start();
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static int setSecondsLeft(CancellationMainView view, int secondsLeft) {
        view.secondsLeft = secondsLeft;
        return secondsLeft;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity activity) {
        maskLayer = new RelativeLayout(activity);
        maskLayer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams maskLayerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayer, maskLayerParams);
    }

    /**
     * A post-decrement, so it returns the value before lowering it; onTick reads getSecondsLeft
     * afterwards to show the new value.
     */
    public static int decrementSeconds(CancellationMainView view) {
        return view.secondsLeft--;
    }

    public static CheckBox getAgreeBox(CancellationMainView view) {
        return view.agreeBox;
    }

    public static void logClick(CancellationMainView view, String msg) {
        view.log(msg);
    }

    /**
     * Detaches the panel and then the mask, skipping either one that has no parent. Calling it
     * again after a removal detaches nothing.
     */
    private void removeViews() {
        log(" 移除 view");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (maskLayer != null) {
            viewGroup = (ViewGroup) maskLayer.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(maskLayer);
            }
        }
        if (countDown != null) {
            // Calls onFinish directly to restore the continue label and reset the counter to 15,
            // then cancels so no further ticks arrive.
            countDown.onFinish();
            countDown.cancel();
            dismissed = true;
        }
    }

    public static TextView getContinueButton(CancellationMainView view) {
        return view.continueButton;
    }


    public static int getSecondsLeft(CancellationMainView view) {
        return view.secondsLeft;
    }

    /**
     * The message is ignored; any status call just builds and shows the page.
     */
    @Override
    public void setStatus(String message) {
        showCancellationView();
    }


    /**
     * Opens the page tagged Cancellation_Check_tag through the login UI and keeps it in dialog, so
     * finish can close it. Its callback reads this view's listener when each event fires, not when
     * the page opens, and does nothing on onNoUiMiss.
     */
    public DialogView startCheck() {
        dialog = (DialogView) LoginManager2.getInstance().getLoginUi().openPageWithListener("Cancellation_Check_tag", "", new PhoneCallback() {
            @Override
            public void onConfirm() {
                if (getListener(CancellationMainView.this) != null) {
                    getListener(CancellationMainView.this).onConfirm();
                }
            }

            @Override
            public void onDisMiss() {
                if (getListener(CancellationMainView.this) != null) {
                    getListener(CancellationMainView.this).onDisMiss();
                }
            }

            @Override
            public void onNoUiMiss() {

            }
        });
        return null;
    }


    /**
     * 是否正在显示，这里始终返回false
     */
    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * 显示注销页面
     */
    public void showCancellationView() {
        // Returns before adding anything, and before starting a timer, when there is no top
        // activity or it is finishing.
        log(" showCancellationView 注销主页面 view");
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask must be added before the panel so the panel sits on top of it.
        addMaskLayer(activity);
        setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_white"));
        FrameLayout.LayoutParams cancellationMainViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The width is the smaller of 360 dp and the screen width minus 20 px. At density 3 on a
        // 1080 px wide screen, 360 dp is 1080 px and the other value is 1060, so 1060 px is used.
        cancellationMainViewParams.width = Math.min(DisplayUtil.dip2px(activity, 360), DisplayUtil.getScreenWidth(activity) - 20);
        if (!OnlineConfig.isPortrait(activity)) {
            screenHeight = DisplayUtil.getScreenHeight(activity) - 20;
        }
        cancellationMainViewParams.gravity = Gravity.CENTER;
        // The panel is attached first and filled afterwards; each addView below adds to a view
        // that is already on screen.
        activity.addContentView(this, cancellationMainViewParams);
        addCloseButton(activity);
        TextView titleView = new TextView(activity);
        titleView.setText(LoginManager.getInstance().getStringRes("jh_zx_policy"));
        // Fixed ids are given to the title, notice, scroll view, body text and continue control.
        titleView.setId(100013);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_20"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, DisplayUtil.dip2px(activity, 10), 0);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(titleView, titleParams);
        TextView titleNoticeView = new TextView(activity);
        titleNoticeView.setText(LoginManager.getInstance().getStringRes("jh_zx_policy_notice"));
        titleNoticeView.setId(100010);
        titleNoticeView.setTextColor(Color.parseColor("#FF3875F6"));
        titleNoticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_18"));
        titleNoticeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams titleNoticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top gap is 20 dp in portrait and 10 dp in landscape, through adjustForOrientation.
        titleNoticeParams.setMargins(DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, adjustForOrientation(20)), DisplayUtil.dip2px(activity, 10), 0);
        addView(titleNoticeView, titleNoticeParams);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setId(100015);
        scrollView.setPadding(0, 0, 0, 0);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A fixed 320 dp width, inside the panel width computed above.
        scrollParams.width = DisplayUtil.dip2px(activity, 320);
        scrollParams.setMargins(DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, adjustForOrientation(16)), DisplayUtil.dip2px(activity, 20), 0);
        addView(scrollView, scrollParams);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollParams.weight = 1;
        // The scroll view can hold only one direct child, so all body texts go into this vertical
        // layout.
        scrollView.addView(linearLayout, linearLayoutParams);
        TextView textA = new TextView(activity);
        textA.setText(LoginManager.getInstance().getStringRes("jh_zx_policy_bz"));
        textA.setId(100014);
        textA.setTextColor(Color.BLACK);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, the same unit the title uses by name.
        textA.setTextSize(2, LoginManager.getInstance().getDimenPx("jh_text_16"));
        textA.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, DisplayUtil.dip2px(activity, adjustForOrientation(10)), DisplayUtil.dip2px(activity, 10), 0);
        linearLayout.addView(textA, linearParams);

        TextView downA = new TextView(activity);
        downA.setTextSize(2, LoginManager.getInstance().getDimenPx("jh_text_16"));
        // This block has a light blue-grey background and grey text; the text below it has a white
        // background.
        downA.setBackgroundColor(Color.parseColor("#FFF1F5FF"));
        downA.setText(LoginManager.getInstance().getStringRes("jh_zx_policy_down"));
        downA.setTextColor(Color.GRAY);
        LayoutParams downAParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        downAParams.setMargins(0, DisplayUtil.dip2px(activity, 10), 0, 0);
        linearLayout.addView(downA, downAParams);

        TextView textB = new TextView(activity);
        textB.setTextSize(2, LoginManager.getInstance().getDimenPx("jh_text_14"));
        textB.setBackgroundColor(Color.WHITE);
        textB.setText(LoginManager.getInstance().getStringRes("jh_zx_policy_notice_down"));
        textB.setTextColor(Color.BLACK);
        LayoutParams textBParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textBParams.setMargins(0, DisplayUtil.dip2px(activity, 10), 0, 0);
        linearLayout.addView(textB, textBParams);

        LinearLayout bottomLinearLayout = new LinearLayout(activity);
        bottomLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams bottomLinearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomLinearLayoutParams.setMargins(DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, adjustForOrientation(20)), DisplayUtil.dip2px(activity, 20), 0);
        addView(bottomLinearLayout, bottomLinearLayoutParams);
        // Built with no default check mark; the selector drawable set as background draws both
        // states at 18 x 18 dp. Continue reads isChecked on it.
        agreeBox = new CheckBox(activity);
        int drawableId = ResourceUtil.getResId("drawable","login_redio_selector");
        agreeBox.setButtonDrawable(null);
        agreeBox.setBackgroundResource(drawableId);
        LayoutParams checkbox = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkbox.gravity = Gravity.CENTER_VERTICAL;
        checkbox.width = DisplayUtil.dip2px(activity, 18);
        checkbox.height = DisplayUtil.dip2px(activity, 18);
        checkbox.setMargins(DisplayUtil.dip2px(activity, 10), 0, DisplayUtil.dip2px(activity, 6), 0);
        bottomLinearLayout.addView(agreeBox, checkbox);
        TextView xyt = new TextView(activity);
        xyt.setTextSize(2, LoginManager.getInstance().getDimenPx("jh_text_14"));
        xyt.setText(LoginManager.getInstance().getStringRes("jh_zx_policy_xy1"));
        xyt.setTextColor(Color.BLACK);
        LayoutParams xytParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkbox.gravity = Gravity.CENTER_VERTICAL;
        bottomLinearLayout.addView(xyt, xytParams);


        // The span covers the whole jh_zx_policy_xy2 string, which is drawn in red. Clicking it
        // only logs the text of the TextView it lives in, which by then is xy1, xy2 and xy3
        // joined.
        SpannableString htmlTxt = new SpannableString(LoginManager.getInstance().getStringRes("jh_zx_policy_xy2"));
        htmlTxt.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                TextView v = (TextView) widget;
                logClick(CancellationMainView.this, v.getText().toString());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF0000"));
            }
        }, 0, htmlTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        xyt.setMovementMethod(LinkMovementMethod.getInstance());
        xyt.append(htmlTxt);
        // The closing part of the agreement sentence goes after the link as plain text.
        xyt.append(new SpannableString("" + LoginManager.getInstance().getStringRes("jh_zx_policy_xy3")));


        Button button = new Button(activity);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_blue"));
        // Cancel behaves like the close icon: it tells the listener to dismiss, then removes the
        // page.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                logClick(CancellationMainView.this," 点击取消");
                if (getListener(CancellationMainView.this) != null) {
                    getListener(CancellationMainView.this).onDisMiss();
                }
                dismissView(CancellationMainView.this);

            }
        });
        button.setText(LoginManager.getInstance().getStringRes("jh_zx_close"));
        button.setTextSize(2, LoginManager.getInstance().getDimenPx("jh_text_button"));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.width = DisplayUtil.dip2px(activity, 300);
        buttonParams.height = DisplayUtil.dip2px(activity, 50);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonParams.setMargins(0, DisplayUtil.dip2px(activity, adjustForOrientation(20)), 0, 0);
        addView(button, buttonParams);
        // A styled TextView rather than a Button; it starts unclickable and grey, and only the
        // countdown's onFinish turns clicks back on.
        continueButton = new TextView(activity);
        continueButton.setId(100017);
        continueButton.setBackgroundColor(Color.WHITE);
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logClick(CancellationMainView.this," 点击继续");
                // With the box ticked, it opens the check page and then removes this page.
                // Otherwise it only shows the jh_zx_policy_gx toast, and the page stays open.
                if (getAgreeBox(CancellationMainView.this).isChecked()) {
                    startCheck();
                    dismissView(CancellationMainView.this);
                } else {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_zx_policy_gx"));
                }
            }
        });
        continueButton.setText(LoginManager.getInstance().getStringRes("jh_zx_continue"));
        continueButton.setTextSize(2, LoginManager.getInstance().getDimenPx("jh_text_button"));
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setClickable(false);
        continueButton.setTextColor(Color.parseColor("#FF898989"));
        LayoutParams continueButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        continueButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        continueButtonParams.height = DisplayUtil.dip2px(activity, 46);
        continueButtonParams.setMargins(0, DisplayUtil.dip2px(activity, adjustForOrientation(8)), 0, DisplayUtil.dip2px(activity, DisplayUtil.dip2px(activity, adjustForOrientation(8))));
        addView(continueButton, continueButtonParams);
        // 启动倒计时
        startCountDown();
    }

    @Override
    public void finish() {
        log("finish");
        removeViews();
        if (dialog != null) {
            dialog.finish();
        }
    }

    @Override
    public void setDismissListener(CallbackHost listener) {
        // The CallbackHost must really be a PhoneCallback, or this cast throws ClassCastException.
        // Every button and relay above reads this field.
        this.listener = (PhoneCallback) listener;
    }

}
