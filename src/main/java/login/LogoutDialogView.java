/*
 * Builds a logout confirmation dialog entirely in code and shows it over the current top activity.
 * A DialogView host drives it: setDismissListener stores the PhoneCallback, setStatus or show
 * builds and attaches the views, and finish detaches them. show adds a full-screen dim overlay to
 * the activity's content first and this view second, so the dialog sits above the overlay, which
 * takes touches meant for the screen below. The cancel and close buttons call onDisMiss and then
 * remove both views, while the confirm button only reports onConfirm.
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

public class LogoutDialogView extends RelativeLayout  implements DialogView {
    /**
     * Set only by setDismissListener; every callback site checks it for null, so the dialog works
     * with no listener.
     */
    private PhoneCallback listener;
    /**
     * Created by addDimOverlay during show and kept so removeSelf can detach it along with the
     * dialog; null before the first show.
     */
    private RelativeLayout dimOverlay;
    /**
     * The tag is stored with setTag; no child views are built until show runs.
     */
    public LogoutDialogView(Context context ,String tag) {
        super(context);
        setTag(tag);
    }

    /**
     * 添加右上角的关闭按钮
     */
    private void addCloseButton(Activity activity) {
        // The tap target is this container, not the icon: with a 20dp icon and 20dp left, top and
        // right margins it wraps to about 60dp wide and 40dp tall, pinned to the top-right corner.
        RelativeLayout closeBtn = new RelativeLayout(activity);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeBtn, closeParams);

        ImageView closeImg = new ImageView(activity);
        // The icon is made non-clickable so taps fall through to closeBtn's listener.
        closeImg.setClickable(false);
        closeImg.setFocusable(false);
        closeImg.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams lytpart1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytpart1.width = DisplayUtil.dpToPx(activity, 20);
        lytpart1.height = DisplayUtil.dpToPx(activity, 20);
        lytpart1.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 20), 0);
        lytpart1.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeBtn.addView(closeImg, lytpart1);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dismiss path as the cancel button: notify the listener first, then detach
                // dialog and overlay.
                if (listener != null) {
                    listener.onDisMiss();
                }
                removeSelf();
            }
        });
    }

    /**
     * Each removal checks for a parent first, so calling this twice, or before show has attached
     * anything, does nothing.
     */
    private void removeSelf(){
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            group.removeView(LogoutDialogView.this);
        }
        if(dimOverlay != null){
            ViewGroup dimOverlayGroup = (ViewGroup) dimOverlay.getParent();
            if(dimOverlayGroup != null){
                dimOverlayGroup.removeView(dimOverlay);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addDimOverlay( Activity activity) {
        dimOverlay = new RelativeLayout(activity);
        // Alpha 160 of 255 covers the screen with black at about 63% opacity.
        int dimColor = Color.argb(160, 0, 0, 0); // 半透明黑色
        dimOverlay.setBackgroundColor(dimColor);
        // 设置触摸事件，防止点击穿透
        dimOverlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消费事件，阻止事件传递到底层视图
                return true;
            }
        });

        // MATCH_PARENT on both sides makes the overlay cover the whole content area, so every
        // touch outside the dialog lands on it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        activity.addContentView(dimOverlay, params); // 将 dimOverlay 添加到所有视图的最上层
    }

    private void log(String msg) {
        // Every message gets the same prefix before going to LoginManager's login log.
        LoginManager.logLogin("LogOutView ---" + msg);
    }

    //---------------------------------------------------------
    @Override
    public void setStatus(String status) {
        // The status argument is not read; any call leads to show.
        show();
    }

    @Override
    public void finish() {
        // Removes dialog and overlay without calling the listener, unlike the cancel and close
        // buttons.
        removeSelf();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    public void show(){
        log(" 展示退出登录页面");
        // The top activity comes from UserAppHelper. Nothing is shown when it is null or
        // finishing.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            addDimOverlay(activity);

            setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
            addCloseButton(activity);
            FrameLayout.LayoutParams lyt_main = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width is the smaller of 360dp and the screen width minus 20, which is not converted
            // from dp. For example, if 360dp converts to 1080 and the screen is 1080 wide,
            // min(1080, 1060) gives 1060. Height stays fixed at 336dp.
            lyt_main.width = Math.min(DisplayUtil.dpToPx(activity, 360), DisplayUtil.getScreenWidth(activity) - 20);
            lyt_main.height = DisplayUtil.dpToPx(activity, 336);
            lyt_main.gravity = Gravity.CENTER;
            // Added after the overlay, so it lands on top of it and receives its own touches.
            activity.addContentView(LogoutDialogView.this, lyt_main);

            //添加图片
            ImageView iv_top = new ImageView(activity);
            // The ids 10009 to 10011 exist so the BELOW rules can chain the title under the image
            // and the subtitle under the title; changing one means changing the rule that points
            // to it.
            iv_top.setId(10009);
            iv_top.setBackgroundResource(ResourceUtil.getResId("drawable", "login_notice_blue"));
            RelativeLayout.LayoutParams lyt_iv_top = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            lyt_iv_top.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lyt_iv_top.setMargins(0, DisplayUtil.dpToPx(activity, 48), 0, 0);
            addView(iv_top, lyt_iv_top);

            //添加标题
            TextView tv_title = new TextView(activity);
            tv_title.setId(10010);
            // Title text is looked up by key through LoginManager; the same key labels the confirm
            // button.
            tv_title.setText(LoginManager.getInstance().getStringRes("jh_out_log"));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_title.setTextColor(Color.parseColor("#000000"));
            RelativeLayout.LayoutParams lyt_tv_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lyt_tv_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lyt_tv_title.addRule(RelativeLayout.BELOW, iv_top.getId());
            lyt_tv_title.setMargins(0, DisplayUtil.dpToPx(activity, 24), 0, 0);
            addView(tv_title, lyt_tv_title);

            //添加副标题
            TextView tv_desp = new TextView(activity);
            tv_desp.setId(10011);
            tv_desp.setGravity(Gravity.CENTER);
            tv_desp.setText(LoginManager.getInstance().getStringRes("jh_logout_notice"));
            tv_desp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_desp.setTextColor(Color.parseColor("#808080"));
            RelativeLayout.LayoutParams lyt_tv_desp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lyt_tv_desp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lyt_tv_desp.addRule(RelativeLayout.BELOW, tv_title.getId());
            lyt_tv_desp.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 12), DisplayUtil.dpToPx(activity, 20), 0);
            addView(tv_desp, lyt_tv_desp);

            //添加取消按钮
            Button btn_can = new Button(activity);
            // Padding is zeroed so the label centers within the fixed 150 by 46 dp size instead of
            // being shifted by the button's default padding.
            btn_can.setPadding(0, 0, 0, 0);
            btn_can.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
            btn_can.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(" 点击取消");
                    if (listener != null) {
                        listener.onDisMiss();
                    }
                    removeSelf();
                }
            });
            btn_can.setText(LoginManager.getInstance().getStringRes("jh_zx_check_can"));
            btn_can.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn_can.setGravity(Gravity.CENTER);
            btn_can.setTextColor(Color.parseColor("#95979D"));
            btn_can.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            RelativeLayout.LayoutParams lyt_btn_can = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lyt_btn_can.width = DisplayUtil.dpToPx(activity, 150);
            lyt_btn_can.height = DisplayUtil.dpToPx(activity, 46);
            // Cancel and confirm are pinned to opposite bottom corners, each 20dp from its side
            // and 33dp from the bottom; the two 150dp buttons plus those margins take 340dp of the
            // dialog's width.
            lyt_btn_can.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lyt_btn_can.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lyt_btn_can.setMargins(DisplayUtil.dpToPx(activity, 20), 0, 0, DisplayUtil.dpToPx(activity, 33));
            addView(btn_can, lyt_btn_can);

            //添加确定按钮
            Button btn_conf = new Button(activity);
            btn_conf.setPadding(0, 0, 0, 0);
            btn_conf.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
            // Confirm only reports onConfirm; the dialog stays attached until finish or a dismiss
            // path removes it.
            btn_conf.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(" 点击确定");
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            btn_conf.setText(LoginManager.getInstance().getStringRes("jh_out_log"));
            btn_conf.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_conf.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_conf.setGravity(Gravity.CENTER);
            btn_conf.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams lyt_btn_conf = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lyt_btn_conf.width = DisplayUtil.dpToPx(activity, 150);
            lyt_btn_conf.height = DisplayUtil.dpToPx(activity, 46);
            lyt_btn_conf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lyt_btn_conf.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lyt_btn_conf.setMargins(0, 0, DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 33));
            addView(btn_conf, lyt_btn_conf);
        }
    }

    //---------------------------------------------------------

    /**
     * 设置dialog点击监听
     */
    @Override
    public void setDismissListener(CallbackHost listener) {
        // listener must be a PhoneCallback or null; any other CallbackHost type makes this cast
        // throw ClassCastException.
        this.listener = (PhoneCallback) listener;
    }
}
