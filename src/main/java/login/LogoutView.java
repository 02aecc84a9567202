/*
 * Shows a modal account-cancellation card over the top activity, with a title, a notice, a
 * scrolling block of terms, a blue close button and a plain confirm link beneath it. showDialog,
 * also reached through setStatus, adds a dimming mask and then this view to the activity's content
 * frame and builds the children. The PhoneCallback registered through setDismissListener receives
 * onConfirm from the link and onDisMiss from either close control. Every exit, finish() included,
 * goes through removeViews, which detaches the card and the mask and stops the countdown timer
 * when one is set. The constructor records screen sides that later size the scroll area.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.common.OnlineConfig;
import com.common.common.utils.DisplayUtil;

import app.login2.DialogView;
import app.login.callback.CallbackHost;
import app.login.callback.PhoneCallback;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class LogoutView extends RelativeLayout implements DialogView{
    /**
     * When this is non-null, removeViews runs its onFinish and then cancels it.
     */
    private CountDownTimer timer;
    private int defaultGap = 15;
    private TextView logoutButton;
    private PhoneCallback callback;
    /**
     * Becomes true once removeViews has stopped a timer.
     */
    private boolean finished = false;
    private RelativeLayout maskView;
    /**
     * Smaller of screen width and height in pixels, measured once in the constructor.
     */
    private int shortSide;
    /**
     * Screen height in portrait and width otherwise, as OnlineConfig judges for the construction
     * context, so it need not be the larger side. For example, a 1080 by 1920 portrait screen
     * gives 1920.
     */
    private int longSide;

    /**
     * The context must be an Activity because it is cast for the orientation check; any other
     * Context throws ClassCastException.
     */
    public LogoutView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        shortSide = Math.min(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context));
        longSide = DisplayUtil.getScreenHeight(context);
        if (!OnlineConfig.isPortrait((Activity)(context))) {
            longSide = DisplayUtil.getScreenWidth(context);
        }
        this.setTag(tag);
    }
    /**
     * 部分控件是按照长度比例设计，根据屏幕的方向来调整
     */
    private int scaledByOrientation(int oritation) {
        // Orientation is read from the current top activity at call time, not from the
        // constructor's context. Integer division gives 10 for 20 in landscape, and 7 for 15.
        boolean isPortrait= OnlineConfig.isPortrait(UserAppHelper.getTopActivity());
        return isPortrait ? oritation : oritation / 2;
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
     * Same close holder as the bind card: a top-right wrap-content area around a non-clickable
     * 20dp icon, giving a tap target of about 60 by 40 dp.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeBtnLayout = new RelativeLayout(activity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(closeBtnLayout,params);

        ImageView closeBtn = new ImageView(activity);
        closeBtn.setClickable(false);
        closeBtn.setFocusable(false);
        closeBtn.setBackgroundResource(ResourceUtil.getResId("drawable","login_closebtn"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.width = DisplayUtil.dip2px(activity,20);
        layoutParams.height = DisplayUtil.dip2px(activity,20);
        layoutParams.setMargins(DisplayUtil.dip2px(activity,20),DisplayUtil.dip2px(activity,20),DisplayUtil.dip2px(activity,20),0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeBtnLayout.addView(closeBtn,layoutParams);
        closeBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LogoutView.this.callback != null) {
                    LogoutView.this.callback.onDisMiss();
                }
                removeViews();
            }
        });
    }

    /**
     * Each removal checks for a parent, so repeated calls detach nothing further.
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
        if (timer != null) {
            // CountDownTimer.cancel does not run onFinish, so onFinish is called directly first to
            // run its completion step before the countdown stops.
            timer.onFinish();
            timer.cancel();
            finished = true;
        }
    }

    @Override
    public void setStatus(String msg) {
        // The message is ignored; the card's text comes from literal strings and LoginManager
        // resources.
        this.showDialog();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setDismissListener(CallbackHost callback) {
        this.callback = (PhoneCallback) callback;
    }

    @Override
    public void finish() {
        removeViews();
    }

    public void showDialog() {
        // Nothing is added when there is no top activity or it is finishing.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask is added before the card so that the card is drawn above it.
        addMaskView(activity);
        this.setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.dip2px(activity, 332);
        // Fixed 332 by 305 dp card, centred in the content frame.
        params.height = DisplayUtil.dip2px(activity,305);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this,params);
        addCloseButton(activity);
        TextView top = new TextView(activity);
        // The title and the close label are literal strings, while the notices and the confirm
        // label come from LoginManager.
        top.setText("账号注销");
        top.setId(100013);
        top.setTextColor(Color.BLACK);
        top.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        top.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams topParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        topParams.setMargins(DisplayUtil.dip2px(activity, 10),DisplayUtil.dip2px(activity, 20),DisplayUtil.dip2px(activity, 10),0);
        topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(top,topParams);

        TextView hintTxt = new TextView(activity);
        hintTxt.setText(LoginManager.getInstance().getStringRes("jh_zx_policy_notice"));
        hintTxt.setId(100010);
        hintTxt.setTextColor(Color.parseColor("#FF3875F6"));
        hintTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_18"));
        hintTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams hintTxtParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        hintTxtParams.addRule(RelativeLayout.BELOW,top.getId());
        // The top gap is 20dp in portrait and 10dp otherwise, through scaledByOrientation.
        hintTxtParams.setMargins(DisplayUtil.dip2px(activity, 20),DisplayUtil.dip2px(activity, scaledByOrientation(20)),DisplayUtil.dip2px(activity, 10),0);
        this.addView(hintTxt,hintTxtParams);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setPadding(DisplayUtil.dip2px(activity, 10),0,DisplayUtil.dip2px(activity,10),0);
        scrollView.setId(100015);
        LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(RelativeLayout.BELOW,hintTxt.getId());
        // Height in raw pixels, a third of longSide, with no dp conversion; for example, 1920
        // gives 640 px. Text taller than this scrolls.
        scrollViewParams.height = longSide / 3;
        scrollViewParams.setMargins(DisplayUtil.dip2px(activity, 10),DisplayUtil.dip2px(activity, 20),DisplayUtil.dip2px(activity,10),0);
        this.addView(scrollView,scrollViewParams);

       // ScrollView takes a single direct child, so the text is placed inside this vertical
       // container.
       LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        LayoutParams llParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        llParams.addRule(RelativeLayout.CENTER_VERTICAL);
        scrollView.addView(ll,llParams);

        TextView scrollText = new TextView(activity);
        scrollText.setId(100019);
        scrollText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        scrollText.setBackgroundColor(Color.WHITE);
        scrollText.setText(LoginManager.getInstance().getStringRes("jh_zx_notice"));
        scrollText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams scrollTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        ll.addView(scrollText, scrollTextParams);


        // A plain TextView in grey acts as the confirm control; tapping it sends onConfirm and
        // closes the card.
        logoutButton = new TextView(activity);
        logoutButton.setId(100017);
        logoutButton.setBackgroundColor(Color.WHITE);
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LogoutView.this.callback != null) {
                    LogoutView.this.callback.onConfirm();
                }
                removeViews();
            }
        });
        logoutButton.setText(LoginManager.getInstance().getStringRes("jh_logout_conf"));
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextColor(Color.parseColor("#FF898989"));
        LayoutParams logoutButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        logoutButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoutButtonParams.height = DisplayUtil.dip2px(activity,50);
        // Pinned to the bottom with a 20dp gap. The close button is positioned ABOVE it by id, so
        // the id set above must stay in place.
        logoutButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoutButtonParams.setMargins(0,0,0,DisplayUtil.dip2px(activity,20));
        this.addView(logoutButton,logoutButtonParams);

        //底部关闭按钮
        Button closeButton = new Button(activity);
        closeButton.setPadding(0,0,0,0);
        closeButton.setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_blue"));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LogoutView.this.callback != null) {
                    LogoutView.this.callback.onDisMiss();
                }
                removeViews();
            }
        });
        closeButton.setText("关闭");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(Color.WHITE);
        LayoutParams closeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        closeButtonParams.width = DisplayUtil.dip2px(activity, 300);
        closeButtonParams.height = DisplayUtil.dip2px(activity,50);
        closeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Sits directly on top of the confirm link, with zero margins between them.
        closeButtonParams.addRule(RelativeLayout.ABOVE,logoutButton.getId());
        closeButtonParams.setMargins(0,0,0,0);
        this.addView(closeButton,closeButtonParams);

    }
}
