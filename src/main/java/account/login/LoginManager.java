/*
 * Central login helper, kept as a lazily created singleton. init stores the Application and builds
 * the list of login type names from the registered LoginTypeInfo providers, then adds or removes
 * the tourist type (LoginFormat.TU) according to config. getSupportItems later turns the providers
 * into display items and reads that name list, so init or getLoginTypes should run first. Bind and
 * unbind requests map numeric type and subType strings to adapters fetched from LoginManager2. The
 * other methods are utilities for the login screens: account masking, pinyin keys, cached
 * area-code JSON, toasts, lookup of resources by name, and logging.
 */
package account.login;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.login.LoginConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.LogUtils;

import app.core.ServiceManager;
import app.login.LoginManager2;
import app.login2.BaseLoginAdapter;
import app.login2.LoginTypeInfo;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import resource.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import com.common.common.UserAppHelper;

public class LoginManager {

    //支持的登录类型列表
    private List<String> loginTypes = new ArrayList<>();
    //可以显示的登录类型列表
    private List<LoginSupportItemInfo> supportItems = new ArrayList<>();
    /**
     * An empty value means not loaded yet. loadAreaJson fills it once and returns it on every
     * later call.
     */
    private String areaJsonCache = "";
    private final String signKey = "SIGN_KEY_PLACEHOLDER";

    private Application application;
    private static volatile LoginManager instance;
    /**
     * Read once in the constructor from the REMOVE_TOURIST_LOGIN constant. When true, the tourist
     * type is dropped from loginTypes and is never added to supportItems.
     */
    private boolean removeTourist;

    private View contentView = null;

    private LoginManager() {
        removeTourist = ConstantReader.getBooleanConstant("REMOVE_TOURIST_LOGIN", false);
    }

    private void logMessage(String message) {
        logLogin("LoginUtils ---" + message);
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private void initProviders() {
        // Each provider is initialised with the application stored by init and contributes its
        // login type name, in provider order.
        List<LoginTypeInfo> providers = ServiceManager.getInstance().getProviders(LoginTypeInfo.class);
        for (LoginTypeInfo provider : providers) {
            logMessage("AccountLoginAdapterProvider: " + provider.getClass().getSimpleName());
            provider.init(application);
            loginTypes.add(provider.loginType());
        }

        //TU登录
        if (!loginTypes.contains(LoginFormat.TU.getLoginType())) {
            // The tourist type is added when no provider supplied it and the login flag, read as
            // text, contains the character 0. For example, a flag of 10 qualifies and 11 does not.
            String flag = String.valueOf(LoginConfig.getLoginFlag(UserApp.curApp()));
            if (!TextUtils.isEmpty(flag)) {
                if (flag.contains("0")) {
                    loginTypes.add(LoginFormat.TU.getLoginType());
                }
            }
        }
        //主动移除
        if (removeTourist) {
            // Runs after the flag check, so the config switch overrides both the providers and the
            // flag.
            loginTypes.remove(LoginFormat.TU.getLoginType());
        }
    }

    public static void logLogin(String s) {
        // Same scheme as LoginLogger.log but under its own tag: plain text when debugging or log
        // display is on, otherwise encoded text wrapped in #$# markers.
        boolean isOpenDebug = UserApp.isDebugVersion() || UserApp.isShowLog();
        if (isOpenDebug) {
            LogUtils.debugMessage("Account-LOGIN3.0", s);
        } else {
            LogUtils.debugMessage("Account-LOGIN3.0", "#$#" + EncryptUtils.encode(s) + "#$#");
        }
    }

    public List<String> getLoginTypes() {
        // Builds the list lazily when init has not filled it. If the providers yield nothing,
        // every call tries again.
        if (loginTypes.isEmpty()) {
            initProviders();
        }
        return loginTypes;
    }

    //用户名 脱敏
    public String maskAccount(String username) {
        try {
            if (username.contains("@")) {
                String[] names = username.split("@");
                String localPart = names[0];
                int lenth = localPart.length();
                int subLen = lenth / 2;
                localPart = new StringBuffer(localPart).replace(subLen + 1, lenth - 1, "***").toString();
                username = localPart + "@" + names[1];
            } else {
                // Otherwise any prefix up to an underscore is dropped, then all but the first
                // three and the last four characters become ***. Example: 86_13812345678 becomes
                // 13812345678 and then 138***5678.
                if (username.contains("_")) {
                    String[] split = username.split("_");
                    username = split[1];
                }
                username = new StringBuffer(username).replace(3, username.length() - 4, "***").toString();
            }

        } catch (Exception e) {
            // Short input, such as a two-character local part, makes replace throw because start
            // passes end. The value reached so far is then logged and returned.
            LogUtils.debugMessage("Account-LOGIN3.0", "mkNumber: " + username);
        }

        return username;
    }

    /**
     * Builds a short key from the first letter of each character's first pinyin reading and keeps
     * characters up to 128 as they are. Characters above 128 that get no reading are dropped.
     * Example: 北京 (1) gives bj (1), which the cleanup below turns into bj1.
     */
    public String toPinyinKey(String word) {
        StringBuffer pinyin = new StringBuffer();
        char[] charArr = word.toCharArray();
        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 无音标
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE); // 小写

        for (int i = 0; i < charArr.length; i++) {
            char c = charArr[i];
            if (c > 128) // 如果字符是中文,则将中文转为汉语拼音，并取第一个字母
            {
                try {
                    String[] str = PinyinHelper.toHanyuPinyinStringArray(c, format); // 转化为汉语拼音
                    if (str != null) {
                        pinyin.append(str[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyin.append(c);
            }
        }
        word = pinyin.toString();
        // \W removes everything except ASCII letters, digits and underscore, spaces included.
        word = word.replaceAll("\\W", "").trim();
        return word;
    }

    public JSONArray getAreaJsonArray() {
        // Returns null when the text is not a valid JSON array. This includes an empty text left
        // by a failed asset read.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(loadAreaJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public void showToast(final String message) {
        // Does nothing when no activity is on top. Otherwise the toast is posted to that
        // activity's UI thread, so callers may be on any thread.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(UserApp.curApp(), "", Toast.LENGTH_SHORT);
                toast.setText(message);
                toast.show();
            }
        });
    }

    public void showToastNow(final String message) {
        // Shows the toast on the calling thread, which must have a Looper, normally the main
        // thread.
        Toast toast = Toast.makeText(UserApp.curApp(), "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }



    public int getDimenPx(String resName) {
        // Falls back to 14 when no activity is on top or when the name has no dimen resource.
        // Otherwise the resource's string form is parsed and truncated to an int.
        Activity activity = UserAppHelper.getTopActivity();

        if (activity == null) {
            return 14;
        }

        int dimenId = ResourceUtil.getResId("dimen", resName);
        if (dimenId == -1) {
            return 14;
        }

        return (int) AdTagEncoder.parseDimension(activity.getString(dimenId));
    }

    public String getStringRes(String resName) {
        // Returns an empty string when no activity is on top or the name matches no string
        // resource.
        Activity activity = UserAppHelper.getTopActivity();

        if (activity == null) {
            return "";
        }

        int stringRes = ResourceUtil.getResId("string", resName);
        if (stringRes == -1) {
            return "";
        }
        return activity.getString(stringRes);
    }

    public String loadAreaJson() {

        // Returns the cached text after the first non-empty read. Lines are joined with no
        // separator, which JSON parsing does not need.
        if (!TextUtils.isEmpty(areaJsonCache)) {
            return areaJsonCache;
        }
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager mAssetManager = UserApp.curApp().getAssets();      //获得assets资源管理器
            InputStreamReader mInputStreamReader = new InputStreamReader(mAssetManager.open("area_phone_code.json"));

            BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
            String line;
            while ((line = mBufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // After a read failure, whatever lines were read are kept. If none were read, the
            // cache stays empty and the next call reads the asset again.
            e.printStackTrace();
        }
        areaJsonCache = sb.toString();
        return areaJsonCache;
    }

    public String decryptString(String encryption) {
        // Empty or null input, and any failure while decrypting, return the input unchanged.
        if (!TextUtils.isEmpty(encryption)) {
            try {
                encryption = EncryptUtils.decrypt(encryption, "AES_KEY_PLACEHOLDER", "0000000000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryption;
    }

    public void init(Application application) {
        // The application must be stored before initProviders runs, because it is passed to each
        // provider.
        this.application = application;
        logMessage("login init...");
        initProviders();
    }

    /**
     * Replaces each character from U+4E00 to U+9FA5 with its full first pinyin reading, in lower
     * case, without tone, with ü written as v; other characters pass through. Example: 北京 A gives
     * beijing A. A format error stops the loop and returns the part built so far.
     */
    public String toPinyin(String s) {
        final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE); // 小写
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        s = s.trim();
        String pinyinStr = "";
        char[] newChar = s.toCharArray();

        try {
            for (int i = 0; i < newChar.length; i++) {
                final Character cha = newChar[i];
                if (cha.toString().matches("[\\u4E00-\\u9FA5]+")) {
                    final String[] list = PinyinHelper.toHanyuPinyinStringArray(newChar[i], format);
                    pinyinStr += list[0];
                } else
                    pinyinStr += cha.toString();
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return pinyinStr;
    }

    /**
     * Built once. Each non-null provider becomes an item carrying its type and subType, in
     * provider order.
     */
    public List<LoginSupportItemInfo> getSupportItems() {
        if (supportItems.isEmpty()) {
            boolean hasTourist = false;
            List<LoginTypeInfo> providers = ServiceManager.getInstance().getProviders(LoginTypeInfo.class);
            for (LoginTypeInfo provider : providers) {
                if (provider != null) {
                    LoginSupportItemInfo item = new LoginSupportItemInfo();

                    int type = provider.getType();
                    if (hasTourist == false) {
                        hasTourist = type == LoginFormat.TU.getType();
                    }

                    item.setType(type);
                    item.setSubType(provider.getSubType());
                    supportItems.add(item);
                }
            }
            //TU登录
            if (!removeTourist && !hasTourist) {
                if (loginTypes.contains(LoginFormat.TU.getLoginType())) {
                    LoginSupportItemInfo item = new LoginSupportItemInfo();
                    item.setType(LoginFormat.TU.getType());
                    item.setSubType(LoginFormat.TU.getSubType());
                    supportItems.add(item);
                }
            }
        }

        return supportItems;
    }

    /**
     * Type 2 dispatches on subType, type 3 goes to the email adapter and type 4 to the phone
     * adapter. Any other type is logged and gives null.
     */
    private BaseLoginAdapter getProviderByType(String subType, String type) {
        switch (type) {
            case "2":
                return getProviderBySubType(subType);
            case "3":
                return getProvider(LoginFormat.EMAIL.getLoginType());
            case "4":
                return getProvider(LoginFormat.PHONE.getLoginType());
            default:
                logLogin("输入的type类型有误");
                break;
        }
        return null;
    }


    /**
     * Maps subType codes to adapter names: 3 FB, 7 GOOGLE, 8 GOOGLE_GAME_SERVICE, 1 WT, 5 LINE, 2
     * QQ. Unknown codes are logged and give null.
     */
    private BaseLoginAdapter getProviderBySubType(String subType) {
        switch (subType) {
            case "3":
                return getProvider(LoginFormat.FB.getLoginType());
            case "7":
                return getProvider(LoginFormat.GOOGLE.getLoginType());
            case "8":
                return getProvider(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType());
            case "1":
                return getProvider(LoginFormat.WT.getLoginType());
            case "5":
                return getProvider(LoginFormat.LINE.getLoginType());
            case "2":
                return getProvider(LoginFormat.QQ.getLoginType());
            default:
                logLogin("输入的type类型有误");
                break;
        }
        return null;
    }

    public void unbindPhoneOrEmail(String type, String account, String Password) {
        // Only phone (4) and email (3) proceed. The subType passed below is ignored for these two
        // types.
        if (!"4".equals(type) && !"3".equals(type)) {
            logLogin("不是手机号、邮箱号无需修改");
        } else {
            BaseLoginAdapter adapter = this.getProviderByType("0", type);
            if (null != adapter) {
                adapter.unBind(account, Password, "");
            }

        }
    }

    public void bindAccount(String type, String subType, String account, String password) {
        // App keys are initialised before the adapter lookup and the bind.
        LoginManager2.getInstance().initAppKeys();
        BaseLoginAdapter adapter = this.getProviderByType(subType, type);
        if (null != adapter) {
            adapter.bind(account, password);
        }

    }

    /**
     * Delegates to LoginManager2, so a name resolves only to an adapter registered there. Callers
     * check the result for null.
     */
    public BaseLoginAdapter getProvider(String providerName) {
        return LoginManager2.getInstance().getAdapter(providerName);
    }

    public void startUnbind(String type, String subType, String account, String password) {
        logLogin("开始解绑账号");
        // The inverse of unbindPhoneOrEmail: phone and email types are refused here, and every
        // other type is unbound through its adapter.
        if (!"4".equals(type) && !"3".equals(type)) {
            BaseLoginAdapter adapter = this.getProviderByType(subType, type);
            if (adapter != null) {
                adapter.unBind(account, password, "");
            }

        } else {
            logLogin("邮箱、手机不支持解绑");
        }
    }
}
