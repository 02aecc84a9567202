/*
 * Shows a modal card that asks the user to retype an expected phone number before a bind step goes
 * on. showDialog, called directly or through setStatus, stores the number, adds a dimming mask and
 * then this view to the top activity's content frame, and builds the card's children. The caller
 * registers a PhoneCallback through setDismissListener before the user acts. The next button calls
 * onConfirm only when the typed text equals the stored number, and the close icon calls onDisMiss.
 * Both buttons and finish() detach the card and the mask through removeViews.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.InputType;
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

import app.login2.DialogView;
import app.login.callback.CallbackHost;
import app.login.callback.PhoneCallback;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class BindPhoneView extends RelativeLayout implements DialogView {
    /**
     * Number that the typed input must match exactly; set by showDialog and cut down to the part
     * after an underscore when the input contains one.
     */
    private String phone;
    /**
     * Set only through setDismissListener. While it is null, the buttons still close the card but
     * notify no one.
     */
    private PhoneCallback callback;
    /**
     * Full-screen dimmer added to the activity just before this view, so it lies beneath the card;
     * removeViews detaches it.
     */
    private RelativeLayout maskView;

    /**
     * Only padding and the tag are set here; every child is created later in showDialog, once a
     * live activity is known.
     */
    public BindPhoneView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);

    }
    /**
     * Adds a wrap-content holder pinned to the top-right corner and puts the 20dp icon in it with
     * 20dp margins on the left, top and right, so the tappable area is about 60dp wide by 40dp
     * tall.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeBtnLayout = new RelativeLayout(activity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(closeBtnLayout,params);

        ImageView closeBtn = new ImageView(activity);
        // The icon takes no clicks, so taps on it reach the holder's listener below.
        closeBtn.setClickable(false);
        closeBtn.setFocusable(false);
        closeBtn.setBackgroundResource(ResourceUtil.getResId("drawable","login_closebtn"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.width = DisplayUtil.dip2px(activity,20);
        layoutParams.height = DisplayUtil.dip2px(activity,20);
        layoutParams.setMargins(DisplayUtil.dip2px(activity,20),DisplayUtil.dip2px(activity,20),DisplayUtil.dip2px(activity,20),0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeBtnLayout.addView(closeBtn,layoutParams);
        // Dismissal is reported before the views are detached; with no callback set, the card just
        // closes.
        closeBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BindPhoneView.this.callback != null) {
                    BindPhoneView.this.callback.onDisMiss();
                }
                removeViews();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskView(Activity activity) {
        maskView = new RelativeLayout(activity);
        // Alpha 160 of 255 gives black at about 63% opacity.
        maskView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // 拦截触摸，防止点击穿透到下层界面
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(maskView,maskParams);
    }

    /**
     * Each removal checks for a parent first, so a second call after the card is gone changes
     * nothing.
     */
    private void removeViews() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (maskView != null) {
            ViewGroup parent1 = (ViewGroup) maskView.getParent();
            if (parent1 != null) {
                parent1.removeView(maskView);
            }
        }
    }

    @Override
    public void setStatus(String title_msg) {
        // The status text is used as the number to verify and gets the same underscore handling as
        // a direct showDialog call.
        showDialog(title_msg);
    }

    @Override
    public void finish() {
        removeViews();
    }

    @Override
    public boolean isShowing() {
        // Always false, even while the dialog is shown. It is closed only by its own buttons or by
        // finish().
        return false;
    }

    /**
     * 显示手机绑定弹窗
     */
    public void showDialog(String phone) {
        this.phone = phone;
        // 含下划线时取下划线后的部分作为手机号
        if (phone.contains("_")) {
            // Only index 1 is kept. For example, "x_12345" gives "12345", while "a_b_c" splits
            // into three parts and keeps "b".
            String phones[] = phone.split("_");
            this.phone = phones[1];
        }
        // The number is stored before this check, so it is kept even when no activity is available
        // and nothing is shown.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask is added first so that the card added next is drawn over it.
        addMaskView(activity);
        this.setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Fixed card size of 332 by 320 dp, centred in the content frame.
        params.width = DisplayUtil.dip2px(activity, 332);
        params.height = DisplayUtil.dip2px(activity,320);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this,params);
        // The close holder becomes the card's first child, ahead of the content added below.
        addCloseButton(activity);
        //登陆图片
        ImageView centerImg = new ImageView(activity);
        // Ids are set on views that later siblings position themselves against with RIGHT_OF or
        // BELOW.
        centerImg.setId(1004);
        int defaultId = ResourceUtil.getResId("drawable","login_phone");
        Drawable drawable = this.getResources().getDrawable(defaultId);
        // SRC_ATOP paints #3C7DFF over the icon's opaque pixels and keeps its transparent ones,
        // giving a blue silhouette.
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3C7DFF"), PorterDuff.Mode.SRC_ATOP));
        centerImg.setImageDrawable(drawable);
        LayoutParams centerImgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        centerImgParams.setMargins(DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, 54),0, 0);
        this.addView(centerImg,centerImgParams);

        // 更换手机号
        TextView hintTxt = new TextView(activity);
        hintTxt.setText(LoginManager.getInstance().getStringRes("jh_change_phone"));
        hintTxt.setTextColor(Color.parseColor("#2787F5"));
        hintTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_16"));
        LayoutParams hintTxtParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Placed to the right of the icon with a 50dp top margin, 4dp higher than the icon's 54dp.
        hintTxtParams.addRule(RelativeLayout.RIGHT_OF,centerImg.getId());
        hintTxtParams.setMargins(DisplayUtil.dip2px(activity, 2),DisplayUtil.dip2px(activity, 50),0,0);
        this.addView(hintTxt,hintTxtParams);

        TextView hintMsgtTxt = new TextView(activity);
        hintMsgtTxt.setId(100023);
        // The notice ends with the expected number, as formatted by LoginManager. The check on
        // the next button compares against the raw this.phone, not this formatted text.
        hintMsgtTxt.setText(LoginManager.getInstance().getStringRes("jh_bind_notice")+LoginManager.getInstance().maskAccount(this.phone));
        hintMsgtTxt.setTextColor(Color.BLACK);
        hintMsgtTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_16"));
        LayoutParams hintMsgtTxtParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Starts the vertical chain of icon, notice, prompt and input row, each placed BELOW the
        // one before it by id.
        hintMsgtTxtParams.addRule(RelativeLayout.BELOW,centerImg.getId());
        hintMsgtTxtParams.setMargins(DisplayUtil.dip2px(activity, 20),DisplayUtil.dip2px(activity, 14),DisplayUtil.dip2px(activity, 20),0);
        this.addView(hintMsgtTxt,hintMsgtTxtParams);

        // 输入手机号
        TextView codeTxt = new TextView(activity);
        codeTxt.setId(100020);
        codeTxt.setText(LoginManager.getInstance().getStringRes("jh_enter_bind"));
        codeTxt.setTextColor(Color.parseColor("#3C7DFF"));
        codeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_16"));
        LayoutParams codeTxtParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        codeTxtParams.addRule(RelativeLayout.BELOW,hintMsgtTxt.getId());
        codeTxtParams.setMargins(DisplayUtil.dip2px(activity, 20),DisplayUtil.dip2px(activity, 14),DisplayUtil.dip2px(activity, 20),0);
        this.addView(codeTxt,codeTxtParams);

        // 账号
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(ResourceUtil.getResId("drawable","login_editview"));
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Fixed 300 by 50 dp row; the EditText inside fills it completely.
        linearLayoutParams.width = DisplayUtil.dip2px(activity, 300);
        linearLayoutParams.height = DisplayUtil.dip2px(activity,50);
        linearLayoutParams.addRule(RelativeLayout.BELOW,codeTxt.getId());
        linearLayoutParams.setMargins(DisplayUtil.dip2px(activity, 20),DisplayUtil.dip2px(activity, 16),DisplayUtil.dip2px(activity, 20),0);
        this.addView(linearLayout,linearLayoutParams);

        final EditText phoneEdit = new EditText(activity);
        phoneEdit.setSingleLine(true);
        phoneEdit.setHint(LoginManager.getInstance().getStringRes("jh_com_phone"));
        phoneEdit.setHintTextColor(Color.parseColor("#E5E5E5"));
        phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginManager.getInstance().getDimenPx("jh_text_14"));
        phoneEdit.setBackground(null);
        phoneEdit.setTextColor(Color.parseColor("#3C3F41"));
        // Shows a number keyboard, but the typed text is still compared as a plain string.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(phoneEdit,params1);

        Button nextButton = new Button(activity);
        nextButton.setPadding(0,0,0,0);
        nextButton.setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_blue"));
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact string match against the stored number, so any extra or missing character,
                // such as a prefix, fails. A mismatch shows a toast and leaves the card open.
                if (BindPhoneView.this.phone.equals(phoneEdit.getText().toString())) {
                    if (BindPhoneView.this.callback != null) {
                        BindPhoneView.this.callback.onConfirm();
                    }
                    removeViews();
                } else {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_dl_ent_phone"));
                }
            }
        });
        nextButton.setText(LoginManager.getInstance().getStringRes("jh_dl_next"));
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginManager.getInstance().getDimenPx("jh_text_button"));
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextColor(Color.WHITE);
        LayoutParams nextButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        nextButtonParams.width = DisplayUtil.dip2px(activity, 300);
        nextButtonParams.height = DisplayUtil.dip2px(activity,50);
        // Pinned to the card's bottom with a 20dp gap, apart from the BELOW chain above it.
        nextButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        nextButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nextButtonParams.setMargins(0,0,0,DisplayUtil.dip2px(activity, 20));
        this.addView(nextButton,nextButtonParams);
    }

    @Override
    public void setDismissListener(CallbackHost callback) {

        // The host must be a PhoneCallback, or this cast throws ClassCastException. A later call
        // replaces the earlier callback.
        this.callback = (PhoneCallback) callback;
    }
}
