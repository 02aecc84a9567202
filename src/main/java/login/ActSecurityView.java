/*
 * Shows an account security dialog over the top activity, built in code as a LinearLayout that
 * sits above a semi-transparent mask that blocks touches. setStatus drives it: a text containing
 * "showFirst" builds rows from LoginManager's login types and LoginManager2's account infos, then
 * lays out the whole dialog through showView, while "update" rebuilds the rows and hands them to
 * the existing adapter. Row taps and the close, logout and deletion buttons call the BindCallback
 * given to setDismissListener, then hide or remove the dialog. The row list, bound count and
 * showFirst flag are shared by the row builder, the click handler and the adapter, so showView has
 * to run before any update.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AccountBindBean;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.DisplayUtil;

import account.ui.AccountBindAdapter;
import app.login.callback.BindCallback;
import app.login.callback.CallbackHost;
import app.login.LoginManager2;
import app.login2.DialogView;
import resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

public class ActSecurityView extends LinearLayout implements DialogView {

    /**
     * Set only by setDismissListener and null until then. Every click handler checks for null
     * before calling it.
     */
    private BindCallback listener;

    /**
     * The rows on screen. The row click handler reads this field by position, not the list given
     * to the adapter at build time, so showView and updateList both replace it to keep positions
     * in step with the adapter.
     */
    private ArrayList<AccountBindBean> userBeans;

    private AccountBindAdapter adapter;

    private Button logoutButton;

    private ListView listView;

    private RelativeLayout maskLayout;

    /**
     * Set by dismiss and cleared by showView. While it is set, setViewVisible does nothing.
     */
    private boolean dismissed = false;

    /**
     * Parsed from the status text in setStatus. fillBindInfo reads it to pick the status label of
     * bound social rows, and it is passed to the adapter.
     */
    private boolean showFirstFlag = true;

    /**
     * Reset at the start of getUserBean and raised once per bound row by fillBindInfo. Callers
     * read it only after getUserBean returns.
     */
    private int bindCount = 0;

    private int landscapeWidth;

    /**
     * The tag is stored as the view tag. No children exist until showView builds them.
     */
    public ActSecurityView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * Adds a full-screen layer to the activity content. showView calls it before adding the
     * dialog, so the dialog is stacked above the mask. Alpha 160 of 255 dims what lies behind.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Swallow touches so the content behind the mask can't be used
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // -1 is MATCH_PARENT in both directions, so the mask covers the whole content area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        activity.addContentView(maskLayout, params);
    }

    /**
     * Builds one row per login type reported by LoginManager. A bound row is inserted at index 0
     * and an unbound row is appended, so bound rows come first in reverse check order and unbound
     * rows keep check order. For example, FB bound, QQ unbound and GOOGLE bound give [GOOGLE, FB,
     * QQ].
     */
    private ArrayList<AccountBindBean> getUserBean() {
        // The reset is needed because fillBindInfo only ever adds to the count. Without it, each
        // "update" would add to the previous total.
        bindCount = 0;
        ArrayList<AccountBindBean> userBeans = new ArrayList<>();

        List<String> list = LoginManager.getInstance().getLoginTypes();
        log("getUserBean types : " + list);

        if (list.contains(LoginFormat.FB.getLoginType())) {
            log(" 创建 FB 视图");
            LoginFormat format_fb = LoginFormat.FB;
            int fb_type = format_fb.getType();
            int fb_subType = format_fb.getSubType();
            AccountBindBean fb_accoutBean = new AccountBindBean();
            fb_accoutBean.setIconId(ResourceUtil.getResId("drawable", "login_fb_nobg"));
            // Social login rows set this flag true, while email, phone and guest rows set it
            // false. Apart from the icon, the flag and the type, every block follows the same
            // pattern.
            fb_accoutBean.setSf(true);
            fb_accoutBean.setType(format_fb.getLoginType());
            if (fillBindInfo(fb_type, fb_subType, fb_accoutBean)) {
                userBeans.add(0, fb_accoutBean);
            } else {
                userBeans.add(fb_accoutBean);
            }
        }
        if (list.contains(LoginFormat.WT.getLoginType())) {
            log(" 创建 微信 视图");
            LoginFormat format_wt = LoginFormat.WT;
            int wt_type = format_wt.getType();
            int wt_subType = format_wt.getSubType();
            AccountBindBean wt_accoutBean = new AccountBindBean();
            wt_accoutBean.setIconId(ResourceUtil.getResId("drawable", "login_wt_nobg"));
            wt_accoutBean.setSf(true);
            wt_accoutBean.setType(format_wt.getLoginType());
            if (fillBindInfo(wt_type, wt_subType, wt_accoutBean)) {
                userBeans.add(0, wt_accoutBean);
            } else {
                userBeans.add(wt_accoutBean);
            }
        }
        if (list.contains(LoginFormat.QQ.getLoginType())) {
            log(" 创建 QQ 视图");
            LoginFormat format_qq = LoginFormat.QQ;
            int qq_type = format_qq.getType();
            int qq_subType = format_qq.getSubType();
            AccountBindBean qq_accoutBean = new AccountBindBean();
            qq_accoutBean.setIconId(ResourceUtil.getResId("drawable", "login_qq_nobg"));
            qq_accoutBean.setSf(true);
            qq_accoutBean.setType(format_qq.getLoginType());
            if (fillBindInfo(qq_type, qq_subType, qq_accoutBean)) {
                userBeans.add(0, qq_accoutBean);
            } else {
                userBeans.add(qq_accoutBean);
            }
        }
        if (list.contains(LoginFormat.LINE.getLoginType())) {
            log(" 创建 line 视图");
            LoginFormat format_line = LoginFormat.LINE;
            int line_type = format_line.getType();
            int line_subType = format_line.getSubType();
            AccountBindBean line_accoutBean = new AccountBindBean();
            line_accoutBean.setIconId(ResourceUtil.getResId("drawable", "login_line_nobg"));
            line_accoutBean.setSf(true);
            line_accoutBean.setType(format_line.getLoginType());
            if (fillBindInfo(line_type, line_subType, line_accoutBean)) {
                userBeans.add(0, line_accoutBean);
            } else {
                userBeans.add(line_accoutBean);
            }
        }
        if (list.contains(LoginFormat.GOOGLE.getLoginType())) {
            log(" 创建 GOOGLE 视图");
            LoginFormat format_google = LoginFormat.GOOGLE;
            int google_type = format_google.getType();
            int google_subType = format_google.getSubType();
            AccountBindBean google_bindBean = new AccountBindBean();
            google_bindBean.setIconId(ResourceUtil.getResId("drawable", "login_google_nobg"));
            google_bindBean.setSf(true);
            google_bindBean.setType(format_google.getLoginType());
            if (fillBindInfo(google_type, google_subType, google_bindBean)) {
                userBeans.add(0, google_bindBean);
            } else {
                userBeans.add(google_bindBean);
            }
        }
        if (list.contains(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType())) {
            log(" 创建 google-game-service 视图");
            LoginFormat format_google_game_service = LoginFormat.GOOGLE_GAME_SERVICE;
            int service_type = format_google_game_service.getType();
            int service_subType = format_google_game_service.getSubType();
            AccountBindBean service_bindBean = new AccountBindBean();
            service_bindBean.setIconId(ResourceUtil.getResId("drawable", "login_google_game_service_nobg"));
            service_bindBean.setSf(true);
            service_bindBean.setType(format_google_game_service.getLoginType());
            if (fillBindInfo(service_type, service_subType, service_bindBean)) {
                userBeans.add(0, service_bindBean);
            } else {
                userBeans.add(service_bindBean);
            }
        }

        if (list.contains(LoginFormat.EMAIL.getLoginType())) {
            log(" 创建 EMAIL 视图");
            LoginFormat format_email = LoginFormat.EMAIL;
            int email_type = format_email.getType();
            int email_subType = format_email.getSubType();
            AccountBindBean email_bindBean = new AccountBindBean();
            email_bindBean.setIconId(ResourceUtil.getResId("drawable", "login_email_blue"));
            email_bindBean.setSf(false);
            email_bindBean.setType(format_email.getLoginType());
            if (fillBindInfo(email_type, email_subType, email_bindBean)) {
                userBeans.add(0, email_bindBean);
            } else {
                userBeans.add(email_bindBean);
            }
        }
        if (list.contains(LoginFormat.PHONE.getLoginType())) {
            log(" 创建 PHONE 视图");
            LoginFormat format_phone = LoginFormat.PHONE;
            int phone_type = format_phone.getType();
            int phone_subType = format_phone.getSubType();
            AccountBindBean phone_bindBean = new AccountBindBean();
            phone_bindBean.setIconId(ResourceUtil.getResId("drawable", "login_phone_blue"));
            phone_bindBean.setSf(false);
            phone_bindBean.setType(format_phone.getLoginType());
            if (fillBindInfo(phone_type, phone_subType, phone_bindBean)) {
                userBeans.add(0, phone_bindBean);
            } else {
                userBeans.add(phone_bindBean);
            }
        }

        // Unlike the other types, a TU row is added only when bound. An unbound guest gives no
        // row. Because it is the last block and is inserted at index 0, a bound TU row always ends
        // up first. showView and updateList rely on that to hide the logout button.
        if (list.contains(LoginFormat.TU.getLoginType())) {
            LoginFormat tu_loginFormat = LoginFormat.TU;
            int tu_type = tu_loginFormat.getType();
            int tu_subType = tu_loginFormat.getSubType();
            AccountBindBean tu_loginBean = new AccountBindBean();
            tu_loginBean.setIconId(ResourceUtil.getResId("drawable",
                    "login_to"));
            tu_loginBean.setSf(false);
            tu_loginBean.setType(tu_loginFormat.getLoginType());
            if (fillBindInfo(tu_type, tu_subType, tu_loginBean)) {
                log(" 创建 游客 视图");
                userBeans.add(0, tu_loginBean);
            }
        }
        return userBeans;
    }

    /**
     * Takes the first account info whose type and subtype both match. Null entries are skipped. On
     * a match it copies the ids, name and status label into the bean, marks it bound, counts it
     * and returns true. With no match, the name and status become the "unbind" and "bind" labels
     * and it returns false.
     */
    private boolean fillBindInfo(int type, int st, AccountBindBean loginBean) {
        List<LoginAccountInfo> accountInfos = LoginManager2.getInstance().getAccountInfos();
        for (int i = 0; i < accountInfos.size(); i++) {
            if (accountInfos.get(i) != null) {
                int land_type = accountInfos.get(i).getType();
                int land_st = accountInfos.get(i).getSubType();
                if (type == land_type && st == land_st) {
                    loginBean.setOpenId(accountInfos.get(i).getOpenId());
                    loginBean.setUnionId(accountInfos.get(i).getUnionId());
                    // Phone and email names go through maskAccount before display, and their
                    // status label never depends on showFirstFlag.
                    if (land_type == LoginFormat.PHONE.getType() || land_type == LoginFormat.EMAIL.getType()) {
                        loginBean.setName(LoginManager.getInstance().maskAccount(accountInfos.get(i).getName()));
                        loginBean.setStatus(LoginManager.getInstance().getStringRes("jh_dl_gh"));
                    } else {
                        loginBean.setName(accountInfos.get(i).getName());
                        // When the flag is off, only a TU row gets a status here. Other bound
                        // social rows are left without a status by this method.
                        if (showFirstFlag) {
                            loginBean.setStatus(LoginManager.getInstance().getStringRes("jh_dis_bind"));
                        } else {
                            if (type == LoginFormat.TU.getType()) {
                                loginBean.setStatus(LoginManager.getInstance().getStringRes("jh_bind"));
                            }
                        }
                    }
                    loginBean.setBind(true);
                    bindCount++;
                    return true;
                }
            }
        }
        loginBean.setName(LoginManager.getInstance().getStringRes("jh_unbind"));
        loginBean.setStatus(LoginManager.getInstance().getStringRes("jh_bind"));
        loginBean.setBind(false);
        return false;
    }

    /**
     * Removes the dialog and then the mask from their parents. Both parents are checked for null,
     * so a second call only sets the flag again.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        if (maskLayout != null) {
            ViewGroup v = (ViewGroup) maskLayout.getParent();
            if (v != null) {
                v.removeView(maskLayout);
            }
        }
        dismissed = true;
    }

    /**
     * The value is in dp before conversion. Portrait keeps it, and landscape subtracts 10, so 20
     * becomes 10. Orientation is read from the current top activity, not from any activity passed
     * to the caller.
     */
    private int adjustForOrientation(int i) {
        return (OnlineConfig.isPortrait(UserAppHelper.getTopActivity()) ? i
                : i - 10);
    }

    /**
     * Added as the first child, so it sits at the top right above the header. The icon is neither
     * clickable nor focusable, so taps fall through to the wrapper layout, which owns the
     * listener.
     */
    private void addCloseButton(final Activity activity) {
        RelativeLayout show_layout = new RelativeLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(show_layout, layoutParams);
        ImageView iconView = new ImageView(activity);
        iconView.setClickable(false);
        iconView.setFocusable(false);
        iconView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = DisplayUtil.dpToPx(activity, 20);
        params.height = DisplayUtil.dpToPx(activity, 20);
        // The left margin stays at 20 dp. The top and right margins shrink in landscape.
        params.setMargins(DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, adjustForOrientation(20)), DisplayUtil.dpToPx(activity, adjustForOrientation(20)), 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        show_layout.addView(iconView, params);

        // Notifies the callback first, then removes the dialog and mask for good. The other
        // buttons only hide it instead.
        show_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onDisMiss();
                }
                dismissView(ActSecurityView.this);
            }
        });
    }

    @Override
    public void setStatus(String text) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The match uses contains, then splits on '|'. For example, "showFirst|1" sets the flag
        // true, and "showFirst" or "showFirst|0" sets it false. Java evaluates arguments left to
        // right, so getUserBean runs and resets bindCount before the field is read for the second
        // argument.
        if (text.contains("showFirst")) {
            String[] split = text.split("\\|");
            showFirstFlag = split.length > 1 && split[1].equals("1");
            showView(getUserBean(), bindCount);
        } else if ("update".equals(text)) {
            setViewVisible(View.VISIBLE);
            updateList(getUserBean(), bindCount);
        }
    }

    /**
     * The adapter is null when showView returned early because no usable activity existed. An
     * empty list returns before the logout button is touched.
     */
    public void updateList(ArrayList<AccountBindBean> users, int bindCount) {
        userBeans = users;
        if (adapter != null) {
            adapter.updateData(users, bindCount, showFirstFlag);
        }
        if (users.isEmpty()) {
            return;
        }
        // The logout button is hidden exactly when the first row is the guest type, which
        // getUserBean puts first only when the guest account is bound.
        logoutButton.setVisibility(users.get(0).getType().equals(LoginFormat.TU.getLoginType()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears the dismissed flag first, so setViewVisible works again on a dialog shown after an
     * earlier dismiss.
     */
    public void showView(ArrayList<AccountBindBean> beans, final int boundCount) {
        dismissed = false;
        this.userBeans = beans;
        Activity activity = UserAppHelper.getTopActivity();
        // With no live top activity, nothing is built. The mask, adapter and buttons stay null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        addMask(activity);
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 370 dp is capped at the screen width minus 20 raw pixels (not dp). For example, at
        // density 3 on a 1080 px screen, 370 dp is 1110 px, so the width becomes 1060 px.
        fl.width = Math.min(DisplayUtil.dpToPx(activity, 370), DisplayUtil.getScreenWidth(activity) - 20);
        if (!OnlineConfig.isPortrait(activity)) {
            landscapeWidth = DisplayUtil.getScreenHeight(activity) - 20;
        }
        fl.gravity = Gravity.CENTER;
        setOrientation(VERTICAL);
        // Added after the mask, so it draws above it. Children then follow in order: close button,
        // header, list, logout button, deletion button.
        activity.addContentView(this, fl);
        addCloseButton(activity);
        RelativeLayout wrap_layout = new RelativeLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayUtil.dpToPx(activity, 28), 0, 0, 0);
        addView(wrap_layout, params);

        ImageView drawableView = new ImageView(activity);
        // The id exists so the title can be placed to the right of the icon by the RIGHT_OF rule
        // below.
        drawableView.setId(1004);
        int security = ResourceUtil.getResId("drawable", "login_sercurity");
        Drawable thw_drawable = getResources().getDrawable(security);
        // SRC_ATOP tints the icon's opaque pixels with the same blue as the title text.
        thw_drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#2787F5"), PorterDuff.Mode.SRC_ATOP));
        drawableView.setImageDrawable(thw_drawable);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrap_layout.addView(drawableView, iconParams);

        TextView textView = new TextView(activity);
        textView.setText(LoginManager.getInstance().getStringRes("jh_act_sec"));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(Color.parseColor("#2787F5"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_params.addRule(RelativeLayout.RIGHT_OF, drawableView.getId());
        tv_params.setMargins(DisplayUtil.dpToPx(activity, 2), 0, 0, 0);
        wrap_layout.addView(textView, tv_params);
        listView = new ListView(activity);
        adapter = new AccountBindAdapter(activity, beans, boundCount, showFirstFlag);
        adapter.setOnAccountClickListener(new AccountBindAdapter.OnAccountClickListener() {
            @Override
            public void onAccountClick(View itemView) {
                // The adapter puts an encoded position on each row view. AdTagEncoder.parseTag
                // turns it back into an index into userBeans.
                Object tag = itemView.getTag();
                int position = AdTagEncoder.parseTag(tag);
                log("position: " + position);
                if (listener == null) {
                    return;
                }
                // A TU row goes right away to onChangeAccount. The bind and unbind paths
                // below are skipped.
                if (TextUtils.equals(LoginFormat.TU.getLoginType(), userBeans.get(position).getType())) {
                    listener.onChangeAccount();
                    return;
                }

                // Bound rows pass type, open id, union id and the shown name to onUnbindClick. For
                // phone and email that name is already masked. The dialog and mask are then hidden
                // until an "update" status shows them again.
                if (userBeans.get(position).isBind()) {
                    listener.onUnbindClick(userBeans.get(position).getType(), userBeans.get(position).getOpenId(), userBeans.get(position).getUnionId(),
                            userBeans.get(position).getName());
                    setViewVisible(View.GONE);
                }

                // For an unbound row the callback gets onBindClick with the type. The view is
                // hidden only for phone and email.
                if (!userBeans.get(position).isBind()) {
                    listener.onBindClick(userBeans.get(position).getType());
                    if (userBeans.get(position).getType().equals(LoginFormat.PHONE.getLoginType())
                            || userBeans.get(position).getType().equals(LoginFormat.EMAIL.getLoginType())) {
                        setViewVisible(View.GONE);
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setDivider(null);
        int trans = ResourceUtil.getResId("drawable", "login_shape_round_bg_trans");
        listView.setSelector(trans);
        listView.setBackgroundColor(Color.WHITE);

        listView.setVerticalScrollBarEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        listView.setScrollbarFadingEnabled(false);

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The weight lets the list take the height left over between the header and the buttons.
        // Its width is fixed at 300 dp despite the MATCH_PARENT in the constructor.
        listParams.weight = 1;
        listParams.width = DisplayUtil.dpToPx(activity, 300);
        listParams.setMargins(0, DisplayUtil.dpToPx(activity, adjustForOrientation(20)), 0, 0);

        addView(listView, listParams);
        logoutButton = new Button(activity);
        logoutButton.setPadding(0, 0, 0, 0);
        int ok_bg = ResourceUtil.getResId("drawable", "login_shape_round_bg_blue");
        logoutButton.setBackgroundResource(ok_bg);
        // Sends onLogoutClick when a callback is set, then hides the dialog either way.
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogoutClick();
                }
                setViewVisible(View.GONE);
            }
        });
        logoutButton.setText(LoginManager.getInstance().getStringRes("jh_out_log"));
        logoutButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_2.width = DisplayUtil.dpToPx(activity, 300);
        params_2.height = DisplayUtil.dpToPx(activity, 50);
        params_2.gravity = Gravity.CENTER_HORIZONTAL;
        params_2.setMargins(DisplayUtil.dpToPx(activity, 30), DisplayUtil.dpToPx(activity, adjustForOrientation(20)),
                DisplayUtil.dpToPx(activity, 30), 0);

        addView(logoutButton, params_2);

        // Same rule as updateList: a bound guest row in first place hides the logout button.
        if (!beans.isEmpty() && beans.get(0).getType().equals(LoginFormat.TU.getLoginType())) {
            logoutButton.setVisibility(View.GONE);
        }
        Button deleteButton = new Button(activity);
        deleteButton.setPadding(0, 0, 0, 0);
        int cancel_bg = ResourceUtil.getResId("drawable", "login_shape_round_bg_gray");
        deleteButton.setBackgroundResource(cancel_bg);
        // Sends onCancellationClick when a callback is set, then hides the dialog either way.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancellationClick();
                }
                setViewVisible(View.GONE);
            }
        });
        deleteButton.setText(LoginManager.getInstance().getStringRes("jh_deletion_act"));
        deleteButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setTextColor(Color.parseColor("#FF898989"));

        LinearLayout.LayoutParams params_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_3.width = DisplayUtil.dpToPx(activity, 300);
        params_3.height = DisplayUtil.dpToPx(activity, 50);
        params_3.gravity = Gravity.CENTER_HORIZONTAL;
        // Only the bottom margin shrinks in landscape. The 10 dp gap above the button stays fixed.
        params_3.setMargins(DisplayUtil.dpToPx(activity, 30), DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 30),
                DisplayUtil.dpToPx(activity, adjustForOrientation(20)));

        addView(deleteButton, params_3);
    }

    /**
     * The DialogView close path. It removes the dialog and mask just as the close button does, but
     * does not call onDisMiss.
     */
    @Override
    public void finish() {
        dismiss();
    }

    @Override
    public boolean isShowing() {
        return dismissed;
    }

    /**
     * The host must be a BindCallback, or the cast throws ClassCastException.
     */
    @Override
    public void setDismissListener(CallbackHost callback) {
        listener = (BindCallback) callback;
    }

    private BindCallback getListener() {
        return listener;
    }

    private static void dismissView(ActSecurityView view) {
        view.dismiss();
    }

    /**
     * Every message gets a fixed prefix so this view's lines can be told apart in the login log.
     */
    private void log(String msg) {
        LoginManager.logLogin("login ActSecurityView ---" + msg);
    }

    /**
     * Applies the same visibility to the dialog and the mask, so a hidden dialog leaves no
     * touch-blocking layer behind. After dismiss it does nothing.
     */
    public void setViewVisible(int visible) {
        if (!dismissed) {
            setVisibility(visible);
            if (maskLayout != null) {
                maskLayout.setVisibility(visible);
            }
        }
    }
}
