/*
 * Builds a phone-number dialog for binding, logging in or changing a phone, drawn entirely in code
 * over the top activity's content. showBindView lays out a dimmed mask, this card, an area-code
 * row that opens a lettered area picker, a code row with a countdown button, and a submit button.
 * Sending a code, submitting and closing reach the login adapter only when it is a
 * LoginController. The area list is loaded in the constructor from LoginManager's JSON array and
 * is shared by the default-code lookup, the picker's adapter and the letter jump. dismissView
 * takes down the card and mask, stops the countdown and releases the keyboard helper.
 */
package jch.account.login.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AreaPhoneBean;
import com.common.common.OnlineConfig;
import com.common.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.login2.StatusView;
import app.login2.BaseLoginAdapter;
import app.login2.LoginController;
import app.login2.AdapterAwareLoginView;

import org.json.JSONArray;

import account.login.AreaPhoneAdapter;
import account.login.SoftKeyboardShifter;

import app.login.LoginManager2;
import resource.ResourceUtil;
import account.login.LoginManager;
import com.common.common.UserAppHelper;

/**
 * The view is the card itself: showBindView adds it to the activity content and fills it,
 * isShowing reports whether it has a parent, and finish or the close button detach it.
 */
public class PhoneLoginView extends RelativeLayout implements AdapterAwareLoginView {

    /**
     * Created anew by each startCountdown; dismissView uses it to restore and stop the get-code
     * button.
     */
    private CountDownTimer countDownTimer;

    /**
     * Holds the seconds left and also sets the timer length at start, so 30 gives 30000 ms with
     * 1000 ms ticks. Each tick lowers it by one and onFinish puts it back to 30, so the next
     * countdown runs the full length again.
     */
    private int countdownSeconds = 30;

    /**
     * Set only by dismissView. After that, ticks already queued leave the button text alone.
     */
    private boolean cancelled = false;

    /**
     * Set through setLoginAdapter. Sending, submitting and closing call it only when it is a
     * LoginController; otherwise those clicks stop after validation.
     */
    private BaseLoginAdapter loginAdapter;

    /**
     * Dimming layer added by addMaskLayer and kept so dismissView can detach it.
     */
    private RelativeLayout maskLayout;

    /**
     * Area-code text in the phone row. Picker clicks write the chosen code here, and both the send
     * and submit clicks read it as the number's prefix.
     */
    private TextView areaCodeView;

    /**
     * Get-code text; the countdown writes its seconds and color here and disables its clicks while
     * running.
     */
    private TextView getCodeView;

    /**
     * Sorted area entries built by loadAreaList. getDeviceCode searches it, the picker adapter is
     * built from it, and the letter listener scans it by index, so its order is taken to match the
     * list view's rows.
     */
    private ArrayList<AreaPhoneBean> areaList = new ArrayList<>();

    /**
     * Replaced by each buildAreaPicker call; the letter listener checks it for null because
     * letters can arrive before any picker exists.
     */
    private ListView areaListView;

    /**
     * Root of the most recently built picker; removeContainer detaches it.
     */
    private RelativeLayout pickerLayout;

    private AreaPhoneAdapter areaAdapter;

    /**
     * Attached to this view in the constructor and released in dismissView.
     */
    private final SoftKeyboardShifter helper;
    /**
     * Scans from the start for the first entry whose firstSpell matches the touched letter
     * ignoring case, and scrolls the list so that row is on top. With no match, the list stays
     * where it is.
     */
    private LetterSideBar.OnLetterChangedListener letterListener=new LetterSideBar.OnLetterChangedListener() {
        @Override
        public void onLetterChanged(String s) {
            if (areaList.size()>0) {
                for (int i = 0; i < areaList.size(); i++) {
                    if (areaList.get(i).firstSpell.compareToIgnoreCase(s) == 0) {
                        if (areaListView != null) {
                            areaListView.setSelection(i);
                        }
                        // Stops at the first match so the earliest row for the letter is chosen.
                        break;
                    }
                }
            }

        }
    };
    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            logLogin("onItemClick");
            // Reads from the adapter's own list so the clicked position maps to the row that was
            // shown.
            final AreaPhoneBean area=areaAdapter.getAreaList().get(position);
            logLogin("onItemClick code" + area.code);
            if(areaCodeView!=null) {
                areaCodeView.setText(area.code);
            }
            // Closing the picker right after a choice returns the user to the card with the new
            // code shown.
            removeContainer();
        }
    };

    /**
     * Does nothing when no picker was built or it is already detached, so both the close button
     * and an item click can call it.
     */
    private void removeContainer(){
        if(pickerLayout!=null&&pickerLayout.getParent()!=null){
            ((ViewGroup) pickerLayout.getParent()).removeView(pickerLayout);
        }
    }
    /**
     * The tag is stored with setTag for callers to identify the view; the layout itself is only
     * built later by setStatus or showBindView.
     */
    public PhoneLoginView(Context context, String tag) {
        super(context);
        // Loaded first so getDeviceCode finds entries when showBindView runs.
        loadAreaList();
        setPadding(0, 0, 0, 0);
        setTag(tag);
        helper=new SoftKeyboardShifter();
        helper.attach(this);
    }

    private void logLogin(String msg) {
        LoginManager.logLogin("loginPhone ---" + msg);
    }

    /**
     * Rebuilds areaList from the shared JSON array, whose objects carry "zh", "en", "code" and
     * "locale" fields. A null array leaves the list empty, so the picker has no rows and
     * getDeviceCode falls back.
     */
    private void loadAreaList() {
        areaList.clear();
        JSONArray array=LoginManager.getInstance().getAreaJsonArray();
        if(array==null){
            array=new JSONArray();
        }
        // Checked once per load so every entry uses the same language for its name and index
        // letter.
        boolean isChinese=isChineseLocale();
        for (int i = 0; i < array.length(); i++) {
            AreaPhoneBean area=new AreaPhoneBean();
            if(isChinese){
                area.name=array.optJSONObject(i).optString("zh");
                // In Chinese the name is converted to pinyin for sorting, and the index letter
                // comes from the pinyin key of the first character only.
                area.name_py=LoginManager.getInstance().toPinyin(area.name);
                String first=area.name.substring(0,1);
                area.firstSpell=LoginManager.getInstance().toPinyinKey(first);
            }else{
                area.name=array.optJSONObject(i).optString("en");
                area.name_py=area.name;
                // In other languages the first character of the English name becomes the index
                // letter.
                area.firstSpell=area.name.substring(0,1);
            }
            // Codes are stored with a leading plus, so "code": "44" becomes "+44", which is what
            // the area-code text shows and what gets sent.
            area.code="+"+array.optJSONObject(i).optString("code");
            area.locale=array.optJSONObject(i).optString("locale");
            areaList.add(area);
        }
        // Sorting with ComparatorPY puts the list in the order the letter jump and the adapter
        // rows rely on.
        Collections.sort(areaList,new AreaPhoneBean.ComparatorPY());
    }
    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity activity){
        maskLayout=new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160,0,0,0));
        // Swallows all touches so the content below the dialog is blocked
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout,lp);
    }
    /**
     * Detaches the card, then the mask, then restores and stops the countdown, then releases the
     * keyboard helper. The removal and timer steps check for null or a missing parent, so they
     * also run when the dialog was never shown.
     */
    public void dismissView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if(maskLayout!=null){
            ViewGroup maskParent=(ViewGroup) maskLayout.getParent();
            if(maskParent!=null){
                maskParent.removeView(maskLayout);
            }
        }
        if (countDownTimer != null) {
            // onFinish is called directly because CountDownTimer.cancel does not call it. This
            // restores the button's clickability, label and color and resets countdownSeconds to
            // 30 at once.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            cancelled = true;
        }
        if(helper!=null){
            helper.release();
        }
    }

    /**
     * Closing through the interface takes the same path as the close button's dismissal, without
     * notifying the controller.
     */
    @Override
    public void finish() {
        dismissView();
    }

    /**
     * Builds a new picker each call and adds it to the top activity's content, anchored to the
     * bottom center. It gives up silently when there is no live activity.
     */
    private void buildAreaPicker(){
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        pickerLayout=new RelativeLayout(activity);
        int round_white= ResourceUtil.getResId("drawable","login_shape_round_bg_white");
        pickerLayout.setBackgroundResource(round_white);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Fixed 376dp wide, and tall enough to leave 100dp above it in portrait or 30dp in
        // landscape. For example, with a 2000px screen at density 3, portrait gives 2000 - 300 =
        // 1700px.
        layoutParams.width=DisplayUtil.dip2px(activity,376);
        if(OnlineConfig.isPortrait(activity)) {
            layoutParams.height = DisplayUtil.getScreenHeight(activity) - DisplayUtil.dip2px(activity,100);
        }else{
            layoutParams.height = DisplayUtil.getScreenHeight(activity) - DisplayUtil.dip2px(activity,30);
        }
        layoutParams.gravity=Gravity.BOTTOM|Gravity.CENTER;
        activity.addContentView(pickerLayout,layoutParams);
        // A close area in the top-right corner that only detaches the picker; the card below stays
        // open.
        RelativeLayout closeContainer = new RelativeLayout(activity);
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        pickerLayout.addView(closeContainer,params);
        ImageView closeImg = new ImageView(activity);
        closeImg.setClickable(false);
        closeImg.setFocusable(false);
        closeImg.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.width = DisplayUtil.dip2px(activity, 20);
        closeLayoutParams.height = DisplayUtil.dip2px(activity, 20);
        closeLayoutParams.setMargins(DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, 20), DisplayUtil.dip2px(activity, 20), 0);
        closeLayoutParams.addRule(CENTER_IN_PARENT);
        closeContainer.addView(closeImg, closeLayoutParams);
        closeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeContainer();
            }
        });
        areaListView=new ListView(activity);
        // The adapter is given areaList, so row positions line up with the indexes the letter
        // listener finds.
        areaAdapter=new AreaPhoneAdapter(activity,areaList);
        areaListView.setAdapter(areaAdapter);
        areaListView.setDivider(null);
        int round_trans= ResourceUtil.getResId("drawable","login_shape_round_bg_trans");
        areaListView.setSelector(round_trans);
        areaListView.setOnItemClickListener(itemClickListener);
        areaListView.setBackgroundColor(Color.WHITE);
        areaListView.setVerticalScrollBarEnabled(false);
        areaListView.setSmoothScrollbarEnabled(false);
        areaListView.setScrollbarFadingEnabled(false);
        // The 46dp right padding keeps rows clear of the 20dp letter bar and its 8dp margin.
        areaListView.setPadding(DisplayUtil.dip2px(activity,16), 0, DisplayUtil.dip2px(activity,46), 0);
        LayoutParams listLayout=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The 40dp top margin keeps the list below the title and close icon.
        listLayout.setMargins(0,DisplayUtil.dip2px(activity,40),0,0);
        pickerLayout.addView(areaListView,listLayout);

        LetterSideBar letterSideBar=new LetterSideBar(activity);
        letterSideBar.setOnTouchingLetterChangedListener(letterListener);
        letterSideBar.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        LayoutParams sideLayout=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        sideLayout.width=DisplayUtil.dip2px(activity,20);
        if(OnlineConfig.isPortrait(activity)) {
            // The bar is two-thirds of the picker height, using integer math: 1700px gives 1133px.
            sideLayout.height=(DisplayUtil.getScreenHeight(activity)-DisplayUtil.dip2px(activity,100))*2/3;
        }else{
            sideLayout.height=(DisplayUtil.getScreenHeight(activity)-DisplayUtil.dip2px(activity,30))*2/3;
        }
        sideLayout.addRule(ALIGN_PARENT_RIGHT);
        sideLayout.addRule(CENTER_VERTICAL);
        sideLayout.setMargins(0,0,DisplayUtil.dip2px(activity,8),0);
        pickerLayout.addView(letterSideBar,sideLayout);
        areaAdapter.notifyDataSetChanged();
        // The title is added last, so it is drawn above the list's top edge.
        TextView areaTx = new TextView(activity);
        areaTx.setTextColor(Color.BLACK);
        areaTx.setText(LoginManager.getInstance().getStringRes("jh_dl_phone_area"));
        areaTx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        areaTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_20"));
        LayoutParams areaTxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        areaTxParams.addRule(CENTER_HORIZONTAL);
        areaTxParams.setMargins(0,DisplayUtil.dip2px(activity,10),0,DisplayUtil.dip2px(activity,20));
        pickerLayout.addView(areaTx, areaTxParams);
    }
    /**
     * Places a 20dp close icon in the card's top-right corner. A tap dismisses the dialog and then
     * tells a LoginController adapter to close.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeContainer = new RelativeLayout(activity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        addView(closeContainer, params);

        ImageView closeImg = new ImageView(activity);
        closeImg.setClickable(false);
        closeImg.setFocusable(false);
        closeImg.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.width = DisplayUtil.dip2px(activity, 20);
        closeLayoutParams.height = DisplayUtil.dip2px(activity, 20);
        closeLayoutParams.setMargins(DisplayUtil.dip2px(activity, 9), DisplayUtil.dip2px(activity, 9), DisplayUtil.dip2px(activity, 9), 0);
        closeLayoutParams.addRule(CENTER_IN_PARENT);
        closeContainer.addView(closeImg, closeLayoutParams);
        closeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logLogin("点击关闭");
                dismissView();
                // instanceof is already false for null, so the cast only runs on a real
                // LoginController.
                if(loginAdapter!=null&&loginAdapter instanceof LoginController){
                    ((LoginController) loginAdapter).close();
                }

            }
        });


    }

    /**
     * Treats an empty language as Chinese. Otherwise any language string containing "zh" counts as
     * Chinese, so "zh" returns true and "en" returns false.
     */
    public boolean isChineseLocale() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if(TextUtils.isEmpty(language)){
            return true;
        }
        logLogin("isChina " + language);
        return language.contains("zh");
    }

    /**
     * Disables the get-code button first, so no second code can be requested until onFinish makes
     * it clickable again.
     */
    private void startCountdown() {
        getCodeView.setClickable(false);
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after dismissView are ignored.
                if (cancelled) {
                    return;
                }
                // Decrements before drawing, so starting at 30 the first tick shows "29s".
                countdownSeconds--;
                if (getCodeView != null) {
                    getCodeView.setText(countdownSeconds + "s");
                    getCodeView.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                if (getCodeView != null) {
                    getCodeView.setClickable(true);
                    getCodeView.setText(LoginManager.getInstance().getStringRes("jh_pl_get_code"));
                    getCodeView.setTextColor(Color.parseColor("#2787F5"));
                    // The reset happens inside the null check, because countdownSeconds only
                    // changes through this timer and dismissView.
                    countdownSeconds = 30;
                }
            }
        }.start();
    }

    /**
     * The status tag goes straight to showBindView, which builds and shows the whole dialog.
     */
    @Override
    public void setStatus(String tag) {
        showBindView(tag);
    }

    // Shows the shared loading indicator; no view is handed back
    public StatusView showLoading() {
        LoginManager2.getInstance().getLoginUi().openPage("loading_login_tag");
        return null;
    }

    /**
     * Returns the code of the first area whose locale equals the upper-cased device country. It
     * falls back to "+86" when the country is empty or nothing matches, including when the list is
     * empty.
     */
    public String getDeviceCode(){
        String locale=Locale.getDefault().getCountry().toUpperCase();
        logLogin("laaaaaaaaaan " + locale);
        if(TextUtils.isEmpty(locale)){
            return "+86";
        }
        if(areaList!=null) {
            for (int i = 0; i < areaList.size(); i++) {
                if (locale.equals(areaList.get(i).locale)) {
                    return areaList.get(i).code;
                }
            }
        }
        return "+86";
    }

    /**
     * Attachment to a parent is the only showing test, which fits because dismissView detaches the
     * card.
     */
    @Override
    public boolean isShowing() {
        return getParent() != null;
    }

    @Override
    public void setLoginAdapter(BaseLoginAdapter adapter) {
        loginAdapter=adapter;
    }

    // tag "1" binds a phone, "0" logs in by phone, anything else changes the phone
    public void showBindView(final String tag) {
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        addMaskLayer(activity);
        setBackgroundResource(ResourceUtil.getResId("drawable","login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The width is capped by the screen width minus 20 raw pixels. For example, with a
        // 1000px-wide screen at density 3, min(1128, 980) gives 980px.
        layoutParams.width = Math.min(DisplayUtil.dip2px(activity, 376), DisplayUtil.getScreenWidth(activity) - 20);
        layoutParams.height = DisplayUtil.dip2px(activity, 326);
        layoutParams.gravity = Gravity.CENTER;
        activity.addContentView(this, layoutParams);

        addCloseButton(activity);

        TextView phoneLoginTx = new TextView(activity);
        if (TextUtils.equals("1", tag)) {
            phoneLoginTx.setText(LoginManager.getInstance().getStringRes("jh_dl_bind_phone"));
        } else if(TextUtils.equals("0",tag)){
            phoneLoginTx.setText(LoginManager.getInstance().getStringRes("jh_login_phone_login"));
        }else{
            phoneLoginTx.setText(LoginManager.getInstance().getStringRes("jh_change_phone"));
        }
        phoneLoginTx.setTextColor(Color.parseColor("#54545a"));
        phoneLoginTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        phoneLoginTx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LayoutParams phoneLoginTxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phoneLoginTxParams.addRule(CENTER_HORIZONTAL);
        phoneLoginTxParams.setMargins(0, DisplayUtil.dip2px(activity, 32), 0, 0);
        addView(phoneLoginTx, phoneLoginTxParams);
        final LinearLayout phoneLoginView = new LinearLayout(activity);
        phoneLoginView.setOrientation(LinearLayout.HORIZONTAL);
        int phoneResid = ResourceUtil.getResId("drawable", "login_edit_button");
        phoneLoginView.setBackgroundResource(phoneResid);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = DisplayUtil.dip2px(activity, 280);
        lp.height = DisplayUtil.dip2px(activity, 39);
        lp.setMargins(0, DisplayUtil.dip2px(activity, 15), 0, 0);

        LinearLayout areaContainer=new LinearLayout(activity);
        areaContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams areaTxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        phoneLoginView.addView(areaContainer,areaTxParams);
        // The whole phone row opens the area picker, so taps the phone field does not take for
        // itself land here.
        phoneLoginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buildAreaPicker();
            }
        });

        TextView areaTx = new TextView(activity);
        // Starts from the code that matches the device country; picker clicks replace it later.
        areaTx.setText(getDeviceCode());
        areaTx.setTextColor(Color.parseColor("#3C7DFF"));
        areaTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        areaTx.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams areaTxParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        areaTxParams1.gravity = Gravity.CENTER_VERTICAL;
        areaTxParams1.setMargins(DisplayUtil.dip2px(activity,9),0,0,0);
        areaContainer.addView(areaTx, areaTxParams1);

        areaCodeView=areaTx;
        ImageView arrowView=new ImageView(activity);
        arrowView.setBackgroundResource(ResourceUtil.getResId("drawable","login_selectdown"));
        LinearLayout.LayoutParams arrowParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity=Gravity.CENTER_VERTICAL;
        arrowParams.width=DisplayUtil.dip2px(activity,11);
        arrowParams.height=DisplayUtil.dip2px(activity,11);
        arrowParams.setMargins(0,0,DisplayUtil.dip2px(activity,6),0);
        areaContainer.addView(arrowView,arrowParams);

        EditText editText = new EditText(activity);
        editText.setSingleLine(true);

        editText.setHint(LoginManager.getInstance().getStringRes("jh_enter_phone"));
        editText.setHintTextColor(Color.parseColor("#A6A6A6"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_14"));
        // In portrait the keyboard offers Next, and in landscape it offers Done.
        editText.setImeOptions(OnlineConfig.isPortrait(activity)?EditorInfo.IME_ACTION_NEXT:EditorInfo.IME_ACTION_DONE );
        editText.setBackground(null);
        editText.setTextColor(Color.parseColor("#3C3F41"));
        // The phone field accepts digits only; the code field below sets no input type.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        lp1.weight = 1;
        lp1.setMargins(DisplayUtil.dip2px(activity, 8), DisplayUtil.dip2px(activity, 1), 0, 0);
        phoneLoginView.addView(editText, lp1);

        final LinearLayout getCodeContainer = new LinearLayout(activity);
        getCodeContainer.setOrientation(LinearLayout.HORIZONTAL);
        getCodeContainer.setBackgroundResource(phoneResid);

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.width = DisplayUtil.dip2px(activity, 280);
        lp4.height = DisplayUtil.dip2px(activity, 39);
        lp4.setMargins(0, DisplayUtil.dip2px(activity, 15), 0, 0);

        TextView getCodeTx = new TextView(activity);
        getCodeTx.setText(LoginManager.getInstance().getStringRes("jh_enter_code"));
        getCodeTx.setTextColor(Color.parseColor("#54545a"));
        getCodeTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_14"));

        LinearLayout.LayoutParams getCodeTxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getCodeTxParams.gravity = Gravity.CENTER_VERTICAL;
        getCodeTxParams.setMargins(DisplayUtil.dip2px(activity, 8), 0, DisplayUtil.dip2px(activity, 8), 0);
        getCodeContainer.addView(getCodeTx, getCodeTxParams);

        LinearLayout editCodeContainer = new LinearLayout(activity);
        editCodeContainer.setOrientation(LinearLayout.VERTICAL);
        editCodeContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams editCodeContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The zero widths with weights 2 and 1.2 split the space left after the label, giving
        // about 62% to the code field and 38% to the get-code button.
        editCodeContainerParams.width = 0;
        editCodeContainerParams.weight = 2;
        getCodeContainer.addView(editCodeContainer, editCodeContainerParams);

        LinearLayout getCodeViewContainer = new LinearLayout(activity);
        getCodeViewContainer.setOrientation(LinearLayout.VERTICAL);
        getCodeViewContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams getCodeViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getCodeViewParams.weight = 1.2f;
        getCodeViewParams.width = 0;
        getCodeViewParams.setMargins(DisplayUtil.dip2px(activity, 5), 0, 0, 0);
        getCodeContainer.addView(getCodeViewContainer, getCodeViewParams);

        EditText editCodeText=new EditText(activity);
        editCodeText.setEllipsize(TextUtils.TruncateAt.END);
        editCodeText.setSingleLine(true);
        editCodeText.setHint(LoginManager.getInstance().getStringRes("jh_pl_enter_code"));
        editCodeText.setHintTextColor(Color.parseColor("#A6A6A6"));
        editCodeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_14"));
        editCodeText.setBackground(null);
        editCodeText.setTextColor(Color.parseColor("#3C3F41"));
        LinearLayout.LayoutParams editCodeParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        editCodeParams.gravity=Gravity.CENTER;
        editCodeParams.setMargins(DisplayUtil.dip2px(activity, 5), 0, 0, 0);
        editCodeContainer.addView(editCodeText,editCodeParams);

        getCodeView = new TextView(activity);
        LinearLayout.LayoutParams getCodeTxParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getCodeView.setLayoutParams(getCodeTxParams2);
        getCodeView.setText(LoginManager.getInstance().getStringRes("jh_pl_get_code"));
        getCodeView.setTextColor(Color.parseColor("#3C7DFF"));
        getCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_15"));
        getCodeView.setGravity(Gravity.CENTER);
        // Requires a phone number of at least three characters, starts the countdown, then shows
        // loading and asks a LoginController to send a code.
        getCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText == null || TextUtils.isEmpty(editText.getText().toString())) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_no_phone"));
                    return;
                }
                if(editText.getText().toString().length()<3){
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_error_phone"));
                    return;
                }
                startCountdown();
                String areaCode=areaCodeView.getText().toString();
                // Joins the area code and number with an underscore, such as "+44" and "12345"
                // giving "+44_12345". The same shape is used for submit.
                final String phoneCode=areaCode+"_"+editText.getText().toString();
                if(loginAdapter!=null){
                    if(loginAdapter instanceof LoginController){
                        showLoading();
                        ((LoginController) loginAdapter).sendCode(phoneCode);
                    }
                }
            }
        });
        getCodeViewContainer.addView(getCodeView);

        LinearLayout rootContainer = new LinearLayout(activity);
        rootContainer.setBackgroundColor(Color.parseColor("#EDF3FF"));
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams phoneLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 121dp height holds the two 39dp rows, each with a 15dp top margin (108dp in total).
        // The 80dp top margin places them under the title.
        phoneLp.height = DisplayUtil.dip2px(activity, 80 + 41);
        phoneLp.setMargins(0, DisplayUtil.dip2px(activity, 80), 0, 0);
        rootContainer.addView(phoneLoginView, lp);
        rootContainer.addView(getCodeContainer, lp4);
        addView(rootContainer, phoneLp);

        Button button = new Button(activity);
        button.setPadding(0, 0, 0, 0);
        int resid = ResourceUtil.getResId("drawable", "login_shape_round_bg_blue");
        button.setBackgroundResource(resid);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both an empty phone and an empty code show the same message; the length checks
                // only run once both fields are filled.
                if (editText == null || TextUtils.isEmpty(editText.getText().toString())) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_empty_phone_code"));
                    return;
                }
                if (editCodeText == null || TextUtils.isEmpty(editCodeText.getText().toString())) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_empty_phone_code"));
                    return;
                }
                if (editText.getText().toString().length() < 3) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_error_phone"));
                    return;
                }
                if (editCodeText.getText().toString().length() < 3) {
                    LoginManager.getInstance().showToast(LoginManager.getInstance().getStringRes("jh_enter_error_code"));
                    return;
                }
                String areaCode = areaCodeView.getText().toString();
                // The number is trimmed before the underscore join, and the code is passed on as
                // typed.
                final String phoneCode = areaCode + "_" + editText.getText().toString().trim();
                String inputCode = editCodeText.getText().toString();
                if (loginAdapter != null) {
                    if(loginAdapter instanceof LoginController) {
                        showLoading();
                        ((LoginController) loginAdapter).submit(phoneCode, inputCode);
                    }
                }
            }
        });

        // The label follows the same tag rule as the title: "1" binds, "0" logs in, and anything
        // else changes the phone.
        if (TextUtils.equals("1", tag)) {
            button.setText(LoginManager.getInstance().getStringRes("jh_bind"));
        } else if(TextUtils.equals("0",tag)){
            button.setText(LoginManager.getInstance().getStringRes("jh_login"));
        }else{
            button.setText(LoginManager.getInstance().getStringRes("jh_dl_gh"));
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);

        LayoutParams buttonParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 322dp by 46dp button pinned to the card's bottom with a 40dp gap, centered
        // horizontally.
        buttonParam.width = DisplayUtil.dip2px(activity, 322);
        buttonParam.height = DisplayUtil.dip2px(activity, 46);
        buttonParam.addRule(ALIGN_PARENT_BOTTOM);
        buttonParam.addRule(CENTER_HORIZONTAL);
        buttonParam.setMargins(0, 0, 0, DisplayUtil.dip2px(activity, 40));
        addView(button, buttonParam);
    }
}
