/*
 * Shows the login main screen by inflating login_main_view through LoginDialogView.
 * onContentCreated then enables entries for phone, email, guest and third-party login according to
 * LoginManager's configured types, and shows an agreement checkbox with links when getAppLocal()
 * is 0. Every entry first passes checkAgreement. Phone, email and guest store loginType and then
 * call createLoginView, which opens a page through LoginManager2's login UI and hands it the
 * matching adapter. Guest and third-party entries also report the chosen type to the LoginListener
 * given to setDismissListener. The fields agreementChecked, loginType and onlyThirdParty carry
 * state between the checkbox, the click handlers, createLoginView and getMaxWidth.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.utils.LoginFormat;
import com.common.common.ConstantReader;
import com.common.common.utils.DisplayUtil;
import com.common.game.GameActHelper;
import com.common.login.ui.R;

import java.util.ArrayList;
import java.util.List;

import jch.account.login.adapter.LoginTypeAdapter;
import ui.LoginDialogView;
import app.login2.DialogView;
import app.login2.BaseLoginAdapter;
import app.login2.AdapterAwareLoginView;
import app.login2.StatusView;
import app.login.callback.CallbackHost;
import app.login.callback.LoginListener;
import app.login.LoginManager2;
import app.core.ServiceManager;
import com.common.route.privacy.PrivacyBaseProvider;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

/**
 * <pre>
 *     desc   : 登录主界面
 * </pre>
 */
public class LoginMainView extends LoginDialogView implements DialogView {

    /**
     * Set by setDismissListener. Every use checks it for null, so clicks made before it is set
     * open pages but report nothing.
     */
    private LoginListener loginDialog;
    private RecyclerView otherTypeList;
    private TextView touristButton;
    /**
     * Changed only by the checkbox listener, which is wired only when getAppLocal() is 0.
     */
    private boolean agreementChecked = false; //是否同意协议
    /**
     * Read by createLoginView. Any value other than 0, 1 or 2 opens a page with a null type and no
     * adapter.
     */
    private int loginType = 0; //0为试玩 1手机登录 2邮箱登录
    /**
     * True when neither phone nor email is configured. It is set in onContentCreated and read by
     * getMaxWidth.
     */
    private boolean onlyThirdParty; //只有三方登录

    public LoginMainView(@NonNull Context context, String appId) {
        super(context, appId, R.layout.login_main_view);
    }

    @Override
    public void setDismissListener(CallbackHost callback) {
        // The cast throws ClassCastException if the host is not a LoginListener.
        loginDialog =(LoginListener) callback;
    }

    /**
     * 协议链接的下划线处理
     */
    private void updateLinkStyle(String key ,TextPaint ds) {
        // Only the user agreement and privacy pieces are underlined. The plain-text pieces turn
        // the underline off, because ClickableSpan's default draw state underlines.
        if (key.equals("jh_login_xy_login2") ||key.equals("jh_login_xy_login4")) {
            ds.setUnderlineText(true);
        } else {
            ds.setUnderlineText(false);
        }
    }

    /**
     * 富文本内容
     */
    private SpannableString createAgreementSpan(String textKey, int colorRes) {
        // One span covers the whole string, so a tap on any piece calls openAgreement. For the
        // plain-text keys, openAgreement matches no branch and does nothing.
        SpannableString spannable = new SpannableString(LoginManager.getInstance().getStringRes(textKey));
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openAgreement(textKey);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                updateLinkStyle(textKey, ds);
                // The colour is set after super.updateDrawState so it overrides the default link
                // colour.
                ds.setColor(getContext().getResources().getColor(colorRes));
            }
        }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 点击了同意协议的按钮
     */
    private void onAgreementCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreementChecked = isChecked;
        log(String.format("用户%s了用户协议", isChecked ? "勾选" : "取消"));
    }

    /**
     * 点击协议
     */
    private void openAgreement(String key) {
        // Key 2 opens the terms of service and key 4 opens the privacy policy. An AppLocation
        // constant of 1 (default 0) picks the foreign variant of each.
        if(key.equals("jh_login_xy_login2")){
            boolean isForeignAgreement = ConstantReader.getIntConstant("AppLocation",0) == 1;
            log("点击用户协议 isForeign " + isForeignAgreement);
            if(isForeignAgreement){
                ServiceManager.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoTermsServiceForeign(UserAppHelper.getTopActivity());
            }else{
                ServiceManager.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoTermsService(UserAppHelper.getTopActivity());
            }
        }else if(key.equals("jh_login_xy_login4")){
            boolean isForeignAgreement = ConstantReader.getIntConstant("AppLocation",0) == 1;
            log("点击隐私协议 isForeign " + isForeignAgreement);
            if(isForeignAgreement){
                ServiceManager.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoPrivacyForeign(UserAppHelper.getTopActivity());
            }else{
                ServiceManager.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoPrivacyPolicy(UserAppHelper.getTopActivity());
            }
        }
    }


    /**
     * 检查是否同意了协议
     *
     * @return true为已同意协议
     */
    private boolean checkAgreement() {
        //AppLocal 为 1 时默认同意协议
        if(GameActHelper.getAppLocal() == 1){
            return true;
        }
        if (!agreementChecked) {
            LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_login_yd_login"));
            return false;
        }
        return true;
    }

    @Override
    public void onContentCreated(ViewGroup contentView) {
        super.onContentCreated(contentView);
        // The list is copied because types are removed from it below and LoginManager's own list
        // must not change.
        List<String> types = new ArrayList<>(LoginManager.getInstance().getLoginTypes());

        boolean isPsLogin = false;
        if (types.contains(LoginFormat.PHONE.getLoginType())) {
            //手机登录
            View phoneView = contentView.findViewById(R.id.login_phone_type);
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击手机登录 ");
                    if (checkAgreement()) {
                        setLoginType(LoginMainView.this, 1);
                        createLoginView();
                    }

                }
            });
            // Together with isEmailLogin, decides which of the two guest buttons is used below.
            isPsLogin = true;
        }

        boolean isEmailLogin = false;
        if (types.contains(LoginFormat.EMAIL.getLoginType())) {
            //邮箱登录
            View emailView = contentView.findViewById(R.id.login_email_type);
            emailView.setVisibility(View.VISIBLE);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击邮箱登录 ");
                    if (checkAgreement()) {
                        setLoginType(LoginMainView.this, 2);
                        createLoginView();
                    }

                }
            });
            isEmailLogin = true;
        }

        // The guest entry appears only when it is configured and there is no user info or the
        // stored token is empty.
        if(types.contains(LoginFormat.TU.getLoginType())
                && (LoginManager2.getInstance().userInfo == null || TextUtils.isEmpty(LoginManager2.getInstance().getToken()))){
            //试玩按钮
            if(!isPsLogin && !isEmailLogin){
                touristButton = contentView.findViewById(R.id.login_tourist1_type);
            }else{
                touristButton = contentView.findViewById(R.id.login_tourist_type);
            }
            touristButton.setVisibility(VISIBLE);
            TextPaint ps = touristButton .getPaint();
            ps.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            touristButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击游客登录 ");
                    if (checkAgreement()) {
                        // Unlike phone and email, the guest entry both opens the loading page and
                        // reports the TU type to the listener.
                        setLoginType(LoginMainView.this, 0);
                        createLoginView();
                        if(getDialog(LoginMainView.this) != null){
                            getDialog(LoginMainView.this).onLoginClick(getContext(),LoginFormat.TU.getLoginType());
                        }
                    }

                }
            });
        }

        otherTypeList = contentView.findViewById(R.id.login_other_type_list);
        // Computed before the removals below, because those removals drop the phone and email
        // types.
        onlyThirdParty = types.contains(LoginFormat.PHONE.getLoginType()) || types.contains(LoginFormat.EMAIL.getLoginType()) ? false : true;
        // Types that have their own entries are removed, and whatever remains fills the
        // third-party grid. For example, [TU, PHONE, A, B] leaves [A, B], which is shown as one
        // row of two columns.
        types.remove(LoginFormat.TU.getLoginType());
        types.remove(LoginFormat.ATM.getLoginType());
        types.remove(LoginFormat.EMAIL.getLoginType());
        types.remove(LoginFormat.PHONE.getLoginType());
        if (!types.isEmpty()) {
            View other_type_change = contentView.findViewById(R.id.login_other_type_group);
            // When only third-party types exist, the tips text is hidden and the group's
            // background is made transparent.
            if(onlyThirdParty){
                contentView.findViewById(R.id.login_other_type_tips).setVisibility(GONE);
                other_type_change.setBackgroundColor(Color.parseColor("#00000000"));
            }
            other_type_change.setVisibility(View.VISIBLE);
            // One column per remaining type keeps all third-party icons on a single row.
            otherTypeList.setLayoutManager(new GridLayoutManager(getContext(),types.size()));
            LoginTypeAdapter adapter = new LoginTypeAdapter(getContext(),types);
            adapter.setOnItemClickListener(new LoginTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, int position,String loginType) {
                    log(" 点击三方登录登录 " + loginType);
                    // Third-party clicks only notify the listener. They neither change loginType
                    // nor open a page here.
                    if (checkAgreement()) {
                        if(getDialog(LoginMainView.this) != null){
                            getDialog(LoginMainView.this).onLoginClick(getContext(),loginType);
                        }
                    }
                }
            });
            otherTypeList.setAdapter(adapter);
        }else{
            log("没有配置三方类型");
        }

        // The agreement group appears only when getAppLocal() is 0. Otherwise the view only gets a
        // 150 dp minimum width.
        if(GameActHelper.getAppLocal() == 0){
            contentView.findViewById(R.id.login_user_agreement_group).setVisibility(View.VISIBLE);
            CheckBox checkBox = contentView.findViewById(R.id.login_check_box);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementCheckedChanged(buttonView, isChecked));

            TextView agreementText = contentView.findViewById(R.id.login_agreement);
            // Four pieces are appended in order: pieces 1 and 3 in the text colour, and pieces 2
            // and 4 as links in the link colour.
            agreementText.append(createAgreementSpan("jh_login_xy_login1", R.color.login_privacy_text));
            agreementText.append(createAgreementSpan("jh_login_xy_login2", R.color.login_privacy_link));
            agreementText.append(createAgreementSpan("jh_login_xy_login3", R.color.login_privacy_text));
            agreementText.append(createAgreementSpan("jh_login_xy_login4", R.color.login_privacy_link));
            //Changing Highlight Color
            agreementText.setHighlightColor(Color.TRANSPARENT);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            setMinimumWidth(DisplayUtil.dp2px(getContext(),150));
        }
    }


    /**
     * 创建登录界面
     *
     * @return 登录页面
     */
    public StatusView createLoginView() {
        // Maps 0 to the TU adapter with "loading_login_tag" and tag "". It maps 1 to PHONE with
        // "phone_login_tag" and 2 to EMAIL with "email_login_tag", both with tag "0". The local
        // loginType hides the field of the same name.
        BaseLoginAdapter adapter = null;
        String tag = "0";
        String loginType = null;
        if (this.loginType == 0) {
            adapter = LoginManager2.getInstance().getAdapter(LoginFormat.TU.getLoginType());
            tag = "";
            loginType = "loading_login_tag";
        } else if (this.loginType == 1) {
            adapter = LoginManager2.getInstance().getAdapter(LoginFormat.PHONE.getLoginType());
            loginType = "phone_login_tag";
        } else if (this.loginType == 2) {
            adapter = LoginManager2.getInstance().getAdapter(LoginFormat.EMAIL.getLoginType());
            loginType = "email_login_tag";
        } else {
            tag = "";
        }
        StatusView fragment = LoginManager2.getInstance().getLoginUi().openPageWithArg(loginType, tag);
        // The adapter is handed over only when the opened page implements AdapterAwareLoginView
        // and an adapter was found.
        if (adapter != null && fragment instanceof AdapterAwareLoginView) {
            ((AdapterAwareLoginView) fragment).setLoginAdapter(adapter);
        }
        return fragment;
    }

    @Override
    public void onDismissed() {
        // The base dismissal runs first, then the listener is told.
        super.onDismissed();
        if(loginDialog != null){
            loginDialog.onDisMiss();
        }
    }
    /**
     * Uses the per-type width only when only third-party types exist and getAppLocal() is not 0;
     * otherwise the base width applies.
     */
    @Override
    public float getMaxWidth() {
        // Width is 50 units per configured login type plus 110. For example, 3 types give
        // dpToPx(260). The count includes the types hidden from the grid.
        if(onlyThirdParty && GameActHelper.getAppLocal() != 0){
            return dpToPx(LoginManager.getInstance().getLoginTypes().size() * 50 + 110);
        }
        return super.getMaxWidth();
    }

    /**
     * Stores the value and returns it. Click handlers call it before createLoginView so the right
     * page opens.
     */
    public static int setLoginType(LoginMainView view, int loginType) {
        view.loginType = loginType;
        return loginType;
    }

    /**
     * 同意了协议吗
     */
    public static boolean isAgreed(LoginMainView view){
        return view.checkAgreement();
    }

    /**
     * Returns null until setDismissListener has been called.
     */
    public static LoginListener getDialog(LoginMainView view){
        return view.loginDialog;
    }

    public static void onAgreementClick(LoginMainView view,String key){
        view.openAgreement(key);
    }

    public static void applyLinkStyle(LoginMainView view,String key ,TextPaint ds){
        view.updateLinkStyle(key,ds);
    }

}
