/*
 * Shows a centered email panel over the top activity, used for email login, binding an email or
 * changing it, depending on the account type passed to setStatus. setStatus builds the whole panel
 * in showPage: a dimming mask that swallows touches is added to the activity first, then this view
 * with a title, an email row, a code row with a send-code label, and a bottom button. The
 * send-code label and the button check the input locally and then hand the email, or the email and
 * the code, to the adapter from setLoginAdapter when it is a LoginController, opening a loading
 * page first. A send starts a 30-second countdown on the label that blocks repeat taps. dismiss,
 * reached from the close button or finish, removes the panel and the mask, resets the countdown
 * label and releases the keyboard shifter.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.DisplayUtil;
import app.login2.LoginController;
import app.login2.AdapterAwareLoginView;
import app.login2.BaseLoginAdapter;
import app.login2.StatusView;
import account.login.SoftKeyboardShifter;
import app.login.LoginManager2;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

/**
 * Implements AdapterAwareLoginView, so the login flow can set an adapter, show the panel with
 * setStatus, check isShowing and close the panel with finish.
 */
public class EmailLoginView extends RelativeLayout implements AdapterAwareLoginView {

    /**
     * Stays null until showPage runs, which is why the timer callbacks check it before touching
     * it.
     */
    private TextView sendCodeView;
    private BaseLoginAdapter loginAdapter;
    /**
     * Kept so that dismiss can stop a running countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds left on the send-code countdown, shown on the label on each tick and reset to 30
     * when the timer finishes.
     */
    private int countdown = 30;
    /**
     * Set by dismiss so that timer ticks still queued after the close leave the label alone.
     */
    private boolean closed = false;
    /**
     * Dimming layer added to the activity content beside this view, so dismiss has to remove it
     * separately.
     */
    private RelativeLayout mask;

    /**
     * Attached to this view in the constructor and released at the end of dismiss.
     */
    private SoftKeyboardShifter presenter;

    public EmailLoginView(Context context, String accountType) {
        super(context);
        setPadding(0, 0, 0, 0);
        // The account type is kept as the view tag. The layout itself uses the value passed to
        // setStatus.
        setTag(accountType);
        presenter = new SoftKeyboardShifter();
        presenter.attach(this);
    }

    /**
     * Makes the send-code label unclickable, which stops its click listener from firing, and then
     * starts a timer that runs for countdown seconds.
     */
    private void startCountdown() {
        sendCodeView.setClickable(false);
        // countdown * 1000 turns the seconds left into milliseconds, so the default 30 gives a
        // 30000 ms timer with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (closed) return;
                // Each tick lowers the counter before showing it, so the first tick turns 30 into
                // 29 and the label reads 29s.
                countdown--;
                if (sendCodeView != null) {
                    sendCodeView.setText(countdown + "s");
                    sendCodeView.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                // dismiss also calls this directly, so it has to work on a timer that has not run
                // out. It restores the label text, colour and clickability, and resets the counter
                // to 30 for the next send.
                if (sendCodeView != null) {
                    sendCodeView.setClickable(true);
                    sendCodeView.setText(LoginManager.getInstance().getStringRes("jh_pl_get_code"));
                    sendCodeView.setTextColor(Color.parseColor("#2787F5"));
                    countdown = 30;
                }
            }

        }.start();
    }


    /**
     * Builds the whole panel in code, with sizes given in dp and turned into pixels through
     * DisplayUtil. The mask enters the activity content before this view, so the panel is drawn
     * above it.
     */
    private void showPage(final String accountType) {
        log(" 展示邮箱页面 " + accountType);
        // The top activity is taken from UserAppHelper, not from the view's own context. If it is
        // missing or finishing, nothing is added and the panel never appears.
        final Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) return;
        addMask(activity);
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel is 376dp wide unless the screen width minus 20 is smaller. For example, if
        // 376dp is 1128 and the screen width is 1080, the width becomes 1060.
        layoutParams.width = Math.min(DisplayUtil.dip2px(activity, 376), DisplayUtil.getScreenWidth(activity) - 20);
        // The 326dp height holds the title 32dp from the top, the 121dp input block running from
        // 80dp to 201dp, and the 46dp button, whose bottom sits 46dp above the panel's bottom.
        layoutParams.height = DisplayUtil.dip2px(activity, 326);
        layoutParams.gravity = Gravity.CENTER;
        activity.addContentView(this, layoutParams);
        addCloseButton(activity);
        final TextView titleTV = new TextView(activity);
        // TextUtils.equals treats null as unequal to both "1" and "0", so a null account type
        // takes the last branch, as any other value does.
        if (TextUtils.equals("1", accountType)) {
            titleTV.setText(LoginManager.getInstance().getStringRes("jh_dl_bind_email"));
        } else if (TextUtils.equals("0", accountType)) {
            titleTV.setText(LoginManager.getInstance().getStringRes("jh_login_email_login"));
        } else {
            titleTV.setText(LoginManager.getInstance().getStringRes("jh_change_email"));
        }
        titleTV.setTextColor(Color.parseColor("#54545a"));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams titleTVParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTVParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTVParams.setMargins(0, DisplayUtil.dip2px(activity, 32), 0, 0);
        addView(titleTV, titleTVParams);

        // The email row puts a fixed label beside an edit field, and the field takes the rest of
        // the row through weight 1.
        LinearLayout editEmailLayout = new LinearLayout(activity);
        editEmailLayout.setOrientation(LinearLayout.HORIZONTAL);
        int emptyM = DisplayUtil.dip2px(activity, 8);
        final int editHintColor = Color.parseColor("#A6A6A6");
        int editColor = Color.parseColor("#3C3F41");
        editEmailLayout.setBackgroundResource(ResourceUtil.getResId("drawable", "login_edit_button"));
        LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emailLayoutParams.width = DisplayUtil.dip2px(activity, 280);
        emailLayoutParams.height = DisplayUtil.dip2px(activity, 39);
        emailLayoutParams.setMargins(0, DisplayUtil.dip2px(activity, 15), 0, 0);
        TextView emailTV = new TextView(activity);
        emailTV.setText("E-mail");
        emailTV.setTextColor(Color.parseColor("#707070"));
        emailTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams emailTVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emailTVParams.gravity = Gravity.CENTER_VERTICAL;
        emailTVParams.setMargins(emptyM, 0, emptyM, 0);
        editEmailLayout.addView(emailTV, emailTVParams);
        final EditText emailEditText = new EditText(activity);
        emailEditText.setSingleLine(true);
        emailEditText.setHint(LoginManager.getInstance().getStringRes("jh_enter_email"));
        emailEditText.setHintTextColor(editHintColor);
        // The value from getDimenPx is applied in sp units, not in pixels.
        emailEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_14"));
        emailEditText.setBackground(null);
        emailEditText.setTextColor(editColor);
        LinearLayout.LayoutParams edtEParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        edtEParams.gravity = Gravity.CENTER_VERTICAL;
        edtEParams.weight = 1;
        edtEParams.setMargins(DisplayUtil.dip2px(activity, 6), DisplayUtil.dip2px(activity, 2), 0, 0);
        editEmailLayout.addView(emailEditText, edtEParams);
        LinearLayout inputCodeLayout = new LinearLayout(activity);
        inputCodeLayout.setId(10005);
        inputCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputCodeLayout.setBackgroundResource(ResourceUtil.getResId("drawable", "login_edit_button"));
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        codeParams.width = DisplayUtil.dip2px(activity, 280);
        codeParams.height = DisplayUtil.dip2px(activity, 39);
        codeParams.setMargins(0, DisplayUtil.dip2px(activity, 15), 0, 0);

        TextView codeTV = new TextView(activity);
        codeTV.setText(LoginManager.getInstance().getStringRes("jh_enter_code"));
        codeTV.setTextColor(Color.parseColor("#54545a"));
        codeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams emailCodeTVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emailCodeTVParams.gravity = Gravity.CENTER_VERTICAL;
        emailCodeTVParams.setMargins(emptyM, 0, emptyM, 0);
        inputCodeLayout.addView(codeTV, emailCodeTVParams);
        LinearLayout leftInput = new LinearLayout(activity);
        leftInput.setOrientation(LinearLayout.VERTICAL);
        leftInput.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams leftInputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Width 0 with weights 2 and 1.2 splits the space left after the label between the code
        // field and the send-code cell in a 2 : 1.2 ratio, about 62.5% and 37.5%.
        leftInputParams.width = 0;
        leftInputParams.weight = 2.0f;
        inputCodeLayout.addView(leftInput, leftInputParams);

        LinearLayout rightInput = new LinearLayout(activity);
        rightInput.setOrientation(LinearLayout.VERTICAL);
        rightInput.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.weight = 1.2f;
        rightParams.width = 0;
        rightParams.setMargins(DisplayUtil.dip2px(activity, 5), 0, 0, 0);
        inputCodeLayout.addView(rightInput, rightParams);

        final EditText codeEditText = new EditText(activity);
        codeEditText.setEllipsize(TextUtils.TruncateAt.END);
        codeEditText.setSingleLine(true);
        codeEditText.setHint(LoginManager.getInstance().getStringRes("jh_pl_enter_code"));
        codeEditText.setHintTextColor(editHintColor);
        codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_14"));
        codeEditText.setBackground(null);
        codeEditText.setTextColor(editColor);
        LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsC.gravity = Gravity.CENTER;
        paramsC.setMargins(DisplayUtil.dip2px(activity, 5), 0, 0, 0);
        leftInput.addView(codeEditText, paramsC);

        // Stored in a field, not a local, so that the timer callbacks and dismiss can reach the
        // label later.
        sendCodeView = new TextView(activity);
        LinearLayout.LayoutParams sendCodeLPs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sendCodeView.setLayoutParams(sendCodeLPs);
        sendCodeView.setText(LoginManager.getInstance().getStringRes("jh_pl_get_code"));
        sendCodeView.setTextColor(Color.parseColor("#3C7DFF"));
        sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_15"));
        sendCodeView.setGravity(Gravity.CENTER);
        sendCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击获取验证码");
                // An empty email field shows the jh_no_email toast, and neither the countdown nor
                // a send happens.
                if (emailEditText == null || TextUtils.isEmpty(emailEditText.getText().toString())) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_no_email"));
                    return;
                }
                // The format check only asks for an @ somewhere and at least three characters, so
                // a@b passes and @b is refused. The text is not trimmed here, so spaces count
                // toward the length.
                if (!emailEditText.getText().toString().contains("@") || emailEditText.getText().toString().length() < 3) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_error_email"));
                    return;
                }
                // The countdown starts once the email has passed the local checks, before the
                // adapter call. It runs even if loginAdapter is not a LoginController and no
                // code is sent.
                startCountdown();
                // Unlike the email passed to submit, this one is sent as typed, without trim.
                final String email = emailEditText.getText().toString();
                if (loginAdapter != null && loginAdapter instanceof LoginController) {
                    showLoading();
                    ((LoginController) loginAdapter).sendCode(email);
                }
            }
        });
        rightInput.addView(sendCodeView);

        // The tinted block stacks both rows, starting 80dp below the panel top. The rows take 15 +
        // 39 + 15 + 39 = 108dp of its 121dp.
        LinearLayout bottomLayout = new LinearLayout(activity);
        bottomLayout.setBackgroundColor(Color.parseColor("#EDF3FF"));
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams bottomLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.height = DisplayUtil.dip2px(activity, 121);
        bottomLayoutParams.setMargins(0, DisplayUtil.dip2px(activity, 80), 0, 0);
        bottomLayout.addView(editEmailLayout, emailLayoutParams);
        bottomLayout.addView(inputCodeLayout, codeParams);
        addView(bottomLayout, bottomLayoutParams);

        Button loginBtn = new Button(activity);
        loginBtn.setPadding(0, 0, 0, 0);
        loginBtn.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" 登录");
                // Both an empty email and an empty code show the same jh_empty_email_code toast.
                // These empty checks run before the format and length checks.
                if (emailEditText == null || TextUtils.isEmpty(emailEditText.getText().toString())) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_empty_email_code"));
                    return;
                }
                if (codeEditText == null || TextUtils.isEmpty(codeEditText.getText().toString())) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_empty_email_code"));
                    return;
                }
                if (!emailEditText.getText().toString().contains("@") || emailEditText.getText().toString().length() < 3) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_error_email"));
                    return;
                }
                // A code shorter than three characters, for example 12, is refused here. Longer
                // codes go on without further checks.
                if (codeEditText.getText().toString().length() < 3) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_enter_error_code"));
                    return;
                }
                // Only the email is trimmed; the code goes to submit exactly as typed.
                String email = emailEditText.getText().toString().trim();
                String code = codeEditText.getText().toString();
                if (loginAdapter != null && loginAdapter instanceof LoginController) {
                    showLoading();
                    ((LoginController) loginAdapter).submit(email, code);
                }
            }
        });
        // The button text follows the same account type mapping as the title: "1", then "0", then
        // any other value, null included.
        if (TextUtils.equals("1", accountType)) {
            loginBtn.setText(LoginManager.getInstance().getStringRes("jh_bind"));
        } else if (TextUtils.equals("0", accountType)) {
            loginBtn.setText(LoginManager.getInstance().getStringRes("jh_login"));
        } else {
            loginBtn.setText(LoginManager.getInstance().getStringRes("jh_dl_gh"));
        }
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loginBtn.setGravity(Gravity.CENTER);
        loginBtn.setTextColor(Color.WHITE);
        LayoutParams loginBtnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginBtnParams.width = DisplayUtil.dip2px(activity, 322);
        loginBtnParams.height = DisplayUtil.dip2px(activity, 46);
        // The button is pinned to the panel's bottom edge and centered, and the 46dp bottom margin
        // lifts it off that edge.
        loginBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginBtnParams.setMargins(0, 0, 0, DisplayUtil.dip2px(activity, 46));
        addView(loginBtn, loginBtnParams);
    }

    @Override
    public void setStatus(String accountType) {
        // Each call builds and adds a new mask and panel content, so setStatus should be called
        // once per instance.
        showPage(accountType);
    }

    /**
     * Places a 20dp close image inside a wrapper pinned to the panel's top-right corner. Its 20dp
     * left, top and right margins keep it away from the edges.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout rl = new RelativeLayout(activity);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(rl, lp);
        ImageView closeBtn = new ImageView(activity);
        // setOnClickListener below makes the image clickable again, so taps still reach its
        // listener.
        closeBtn.setClickable(false);
        closeBtn.setFocusable(false);
        closeBtn.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.dip2px(activity, 20);
        params.height = DisplayUtil.dip2px(activity, 20);
        int dp = DisplayUtil.dip2px(activity, 20);
        params.setMargins(dp, dp, dp, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(closeBtn, params);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                log("点击关闭");
                // The view dismisses itself only when the adapter is a LoginController. With no
                // adapter, or another adapter type, tapping close does nothing.
                if (loginAdapter != null && loginAdapter instanceof LoginController) {
                    ((LoginController) loginAdapter).close();
                    // Runs after close() has been handed to the adapter, so the adapter hears of
                    // the close before the views are removed.
                    dismiss();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        mask = new RelativeLayout(activity);
        // Black at alpha 160 of 255 dims the activity behind the panel.
        mask.setBackgroundColor(Color.argb(160, 0, 0, 0));
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the mask, so views behind the panel get
                // none, and a tap outside the panel does not close it.
                return true;
            }
        });
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(mask, maskParams);
    }

    /**
     * loading加载中
     */
    public StatusView showLoading() {
        // Opens the page tagged loading_login_tag through LoginManager2's login UI. The method
        // then returns null, and both callers here ignore the result.
        LoginManager2.getInstance().getLoginUi().openPage("loading_login_tag");
        return null;
    }

    /**
     * 移除当前view
     */
    public void dismiss() {
        log(" view　移除");
        // getParent is null if the view was never added or has already been removed, so a repeated
        // call skips this removal.
        final ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (mask != null) {
            final ViewGroup maskGroup = (ViewGroup) mask.getParent();
            if (maskGroup != null) {
                maskGroup.removeView(mask);
            }
        }
        // Android's cancel does not invoke onFinish, so onFinish is called by hand first to
        // restore the send-code label and reset countdown to 30.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
            // closed is set only when a timer was started, so ticks already queued change
            // nothing.
            closed = true;
        }
        // The keyboard shifter attached in the constructor is released last, after the views are
        // gone.
        if (presenter != null) {
            presenter.release();
        }
    }

    private void log(String msg) {
        // Every message gets the loginEmail --- prefix, so this view's entries can be told apart
        // in the login log.
        LoginManager.logLogin("loginEmail ---" + msg);
    }

    @Override
    public void finish() {
        log(" finish");
        // The close button and finish both end in dismiss, so the cleanup is the same either way.
        dismiss();
    }

    @Override
    public boolean isShowing() {
        // True from the moment showPage adds the view until dismiss removes it. It is false before
        // setStatus, and also when no usable top activity was found.
        return getParent() != null;
    }

    @Override
    public void setLoginAdapter(BaseLoginAdapter loginAdapter) {
        // The field is read only when a button is tapped, so the adapter can be set before or
        // after setStatus. It has to be a LoginController for sending, submitting or closing to do
        // anything.
        this.loginAdapter = loginAdapter;
    }
}
