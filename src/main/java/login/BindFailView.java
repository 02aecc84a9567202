/*
 * Builds a modal dialog in code and shows it when binding a guest account to an existing account
 * fails. The dialog offers three choices: close, log in directly, or bind another account.
 * showBindFailView, which setStatus calls, first adds a translucent mask that swallows touches to
 * the top activity's content, then adds this view on top and fills it with a title, a close icon
 * and two buttons. Each of the three click handlers logs, calls onDisMiss, onReject or onAgree on
 * the LoginDecisionCallback if one was set, and then removes both this view and the mask.
 * setDismissListener must run before a click for any callback to fire.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import com.common.common.utils.DisplayUtil;

import app.login2.DialogView;
import app.login.callback.LoginDecisionCallback;
import app.login.callback.CallbackHost;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

/**
 * 游客绑定失败弹窗
 */
public class BindFailView extends RelativeLayout implements DialogView {

    /**
     * Set only by setDismissListener. While it is null, the three buttons still close the dialog
     * but report nothing.
     */
    private LoginDecisionCallback callback;
    /**
     * Created in addMaskLayout and added to the activity content as a sibling of this view, not a
     * child. It is kept here so removeFromParent can detach it separately.
     */
    private RelativeLayout maskLayout;

    /**
     * The app id is kept only as this view's tag. The dialog's children are built later by
     * showBindFailView, not here.
     */
    public BindFailView(Context context ,String appId) {
        super(context);
        setPadding(0,0,0,0);
        setTag(appId);
    }

    /**
     * Clicks go to a wrapper layout pinned to the top-right corner, not to the icon. The icon is
     * made non-clickable so taps on it fall through to the wrapper, whose area also includes the
     * icon's margins.
     */
    private void addCloseButton(Activity p){
        RelativeLayout layout = new RelativeLayout(p);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(layout,params);
        ImageView imageView = new ImageView(p);
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceUtil.getResId("drawable","login_closebtn"));
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.width = DisplayUtil.dp2px(p,20);
        params1.height = DisplayUtil.dp2px(p,20);
        // 20 dp margins on the left, top and right keep the 20 dp icon away from the dialog's
        // rounded corner.
        params1.setMargins(DisplayUtil.dp2px(p,20),DisplayUtil.dp2px(p,20),DisplayUtil.dp2px(p,20),0);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(imageView,params1);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told before the views are detached, so it still runs while the
                // dialog is on screen.
                logAction(BindFailView.this, " 关闭");
                if(getCallback(BindFailView.this) != null){
                    getCallback(BindFailView.this).onDisMiss();
                }
                removeSelf(BindFailView.this);
            }
        });
    }

    /**
     * Detaches this view and then the mask, checking each parent for null. A second call, such as
     * finish after a button click, therefore does nothing.
     */
    private void removeFromParent(){
        log(" view 移除");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if(viewGroup != null){
            viewGroup.removeView(this);
        }
        if(maskLayout != null){
            ViewGroup viewGroup1 = (ViewGroup) maskLayout.getParent();
            if(viewGroup1 != null){
                viewGroup1.removeView(maskLayout);
            }
        }
    }

    /**
     * Covers the whole content area in black at alpha 160 of 255. The touch listener returns true
     * for every event, so views underneath get no input while the dialog is up. showBindFailView
     * adds the mask before this view, so the dialog draws above it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayout(Activity p){
        maskLayout = new RelativeLayout(p);
        maskLayout.setBackgroundColor(Color.argb(160,0,0,0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        p.addContentView(maskLayout,params);
    }

    /**
     * The argument is ignored; the call always goes straight to building and showing the dialog.
     */
    @Override
    public void setStatus(String other) {
        showBindFailView();
    }

    /**
     * Removes the dialog and its mask without calling any callback, unlike the three buttons.
     */
    @Override
    public void finish() {
        log(" finish");
        removeFromParent();
    }

    /**
     * Always reports false, even while the dialog is shown; only its three buttons close it.
     */
    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * Does nothing when there is no top activity or when it is finishing. Otherwise the dialog is
     * a 340 by 260 dp box centred over the mask.
     */
    public void showBindFailView() {
        log(" showBindFailView 绑定已存在的账号失败弹窗");
        Activity p = UserAppHelper.getTopActivity();
        if (p != null && !p.isFinishing()) {

            addMaskLayout(p);

            // The rounded white background is set on this view itself, so every child draws inside
            // it.
            setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_white"));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = DisplayUtil.dp2px(p, 340);
            params.height = DisplayUtil.dp2px(p, 260);
            params.gravity = Gravity.CENTER;
            p.addContentView(this, params);

            addCloseButton(p);

            // 创建文本视图
            TextView titleTv = new TextView(p);
            String tipsText = LoginManager.getInstance().getStringRes("jh_dl_bind_exist");
            titleTv.setText(tipsText);
            titleTv.setId(100014);
            titleTv.setTextColor(Color.BLACK);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 添加文本视图到容器中
            LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 72 dp top margin places the title below the close icon, whose 20 dp top margin
            // plus 20 dp height end at 40 dp.
            tvParams.setMargins(DisplayUtil.dp2px(p, 20),DisplayUtil.dp2px(p, 72),DisplayUtil.dp2px(p, 20),0);
            addView(titleTv, tvParams);


            //直接登录
            Button loginBtn = new Button(p);
            loginBtn.setPadding(0, 0, 0, 0);
            loginBtn.setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_gray"));
            // "Direct login" reports onReject before closing.
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logAction(BindFailView.this, " 直接登录");
                    if(getCallback(BindFailView.this) != null){
                        getCallback(BindFailView.this).onReject();
                    }
                    removeSelf(BindFailView.this);
                }
            });
            String loginText = LoginManager.getInstance().getStringRes("jh_dl_bind_login");
            loginBtn.setText(loginText);
            loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_button"));
            loginBtn.setGravity(Gravity.CENTER);
            loginBtn.setTextColor(Color.parseColor("#3875F6"));
            LayoutParams loginParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Two 138 dp buttons with 20 dp outer margins in the 340 dp box leave 340 - 2*20 -
            // 2*138 = 24 dp between them.
            loginParams.width = DisplayUtil.dp2px(p, 138);
            loginParams.height = DisplayUtil.dp2px(p, 45);
            loginParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            loginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Sits at the bottom-left corner, 20 dp from the side and 28 dp from the bottom.
            loginParams.setMargins(DisplayUtil.dp2px(p, 20), 0, 0, DisplayUtil.dp2px(p, 28));
            addView(loginBtn, loginParams);


            // 创建按钮
            Button bindBtn = new Button(p);
            bindBtn.setPadding(0, 0, 0, 0);
            bindBtn.setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_blue"));
            // "Bind another account" reports onAgree before closing.
            bindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logAction(BindFailView.this, " 绑定其它账号");
                    if(getCallback(BindFailView.this) != null){
                        getCallback(BindFailView.this).onAgree();
                    }
                    removeSelf(BindFailView.this);
                }
            });
            String bindText = LoginManager.getInstance().getStringRes("jh_dl_bind_other");
            bindBtn.setText(bindText);
            bindBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_button"));
            bindBtn.setGravity(Gravity.CENTER);
            bindBtn.setTextColor(Color.parseColor("#FFFFFF"));
            LayoutParams bindParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bindParams.width = DisplayUtil.dp2px(p, 138);
            bindParams.height = DisplayUtil.dp2px(p, 45);
            bindParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bindParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Mirrors the login button at the bottom-right corner, with the same 20 dp side and 28
            // dp bottom margins.
            bindParams.setMargins(0, 0, DisplayUtil.dp2px(p, 20), DisplayUtil.dp2px(p, 28));
            addView(bindBtn, bindParams);
        }
    }

    /**
     * Replaces any callback set earlier. Only the last one receives the button events.
     */
    @Override
    public void setDismissListener(CallbackHost callback) {
        // The cast throws ClassCastException if the host passed in is not a LoginDecisionCallback.
        this.callback = (LoginDecisionCallback) callback;
    }

    /**
     * Static accessors let the anonymous click listeners reach this dialog's callback, removal and
     * logging through an explicit instance.
     */
    public static LoginDecisionCallback getCallback(BindFailView view){
        return view.callback;
    }

    public static void removeSelf(BindFailView view){
        view.removeFromParent();
    }

    public static void logAction(BindFailView view,String s){
        view.log(s);
    }

    private void log(String s){
        // Every message carries the same prefix so this dialog's lines can be found in the login
        // log.
        LoginManager.logLogin("LoginTouristBindFailView ---" + s);
    }
}
