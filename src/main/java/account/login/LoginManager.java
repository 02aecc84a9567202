package account.login;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.AppCore;
import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.login.LoginConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.AesCipher;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.LogUtils;

import app.core.ServiceManager;
import app.login2.LoginTypeInfo;

import pinyinformat.PinyinCaseType;
import pinyinformat.PinyinOutputFormat;
import pinyinformat.PinyinToneType;
import pinyinformat.PinyinVCharType;

import resutil.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginManager {

    //支持的登录类型列表
    private List<String> loginTypes = new ArrayList<>();
    //可以显示的登录类型列表
    private List<LoginSupportItemInfo> supportItems = new ArrayList<>();
    private String areaJsonCache = "";
    private final String signKey = "SIGN_KEY_PLACEHOLDER";

    private Application application;
    private static volatile LoginManager instance;
    private boolean removeTourist;

    private View contentView = null;

    private LoginManager() {
        removeTourist = ConstantReader.getBooleanConstant("REMOVE_TOURIST_LOGIN", false);
    }

    private void logMessage(String message) {
        logLogin("LoginUtils ---" + message);
    }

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
        List<LoginTypeInfo> providers = ServiceManager.getInstance().getProviders(LoginTypeInfo.class);
        for (LoginTypeInfo provider : providers) {
            logMessage("AccountLoginAdapterProvider: " + provider.getClass().getSimpleName());
            provider.init(application);
            loginTypes.add(provider.loginType());
        }

        //TU登录
        if (!loginTypes.contains(LoginFormat.TU.getLoginType())) {
            String flag = String.valueOf(LoginConfig.getLoginFlag(AppCore.getInstance().getAppContext()));
            if (!TextUtils.isEmpty(flag)) {
                if (flag.contains("0")) {
                    loginTypes.add(LoginFormat.TU.getLoginType());
                }
            }
        }
        //主动移除
        if (removeTourist) {
            loginTypes.remove(LoginFormat.TU.getLoginType());
        }
    }

    public static void logLogin(String s) {
        boolean isOpenDebug = UserApp.isDebugVersion() || UserApp.isShowLog();
        if (isOpenDebug) {
            LogUtils.debugMessage("Account-LOGIN3.0", s);
        } else {
            LogUtils.debugMessage("Account-LOGIN3.0", "#$#" + EncryptUtils.encrypt(s) + "#$#");
        }
    }

    public List<String> getLoginTypes() {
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
                String string1 = names[0];
                int lenth = string1.length();
                int subLen = lenth / 2;
                string1 = new StringBuffer(string1).replace(subLen + 1, lenth - 1, "***").toString();
                username = string1 + "@" + names[1];
            } else {
                if (username.contains("_")) {
                    String[] split = username.split("_");
                    username = split[1];
                }
                username = new StringBuffer(username).replace(3, username.length() - 4, "***").toString();
            }

        } catch (Exception e) {
            LogUtils.debugMessage("Account-LOGIN3.0", "mkNumber: " + username);
        }

        return username;
    }

    public String toPinyinKey(String word) {
        StringBuffer pinyin = new StringBuffer();
        char[] charArr = word.toCharArray();
        // 设置汉字拼音输出的格式
        PinyinOutputFormat format = new PinyinOutputFormat();
        format.setToneType(PinyinToneType.WITHOUT_TONE); // 无音标
        format.setCaseType(PinyinCaseType.LOWERCASE); // 小写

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
        word = word.replaceAll("\\W", "").trim();
        return word;
    }

    public JSONArray getAreaJsonArray() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(loadAreaJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public void showToast(final String message) {
        Activity activity = (Activity) AppCore.getInstance().getAppContext();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppCore.getInstance().getAppContext(), "", Toast.LENGTH_SHORT);
                toast.setText(message);
                toast.show();
            }
        });
    }

    public void showToastNow(final String message) {
        Toast toast = Toast.makeText(AppCore.getInstance().getAppContext(), "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }



    public int getDimenPx(String resName) {
        Activity activity = (Activity) AppCore.getInstance().getAppContext();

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
        Activity activity = (Activity) AppCore.getInstance().getAppContext();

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

        if (!TextUtils.isEmpty(areaJsonCache)) {
            return areaJsonCache;
        }
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager mAssetManager = AppCore.getApplication().getAssets();      //获得assets资源管理器
            InputStreamReader mInputStreamReader = new InputStreamReader(mAssetManager.open("area_phone_code.json"));

            BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
            String line;
            while ((line = mBufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        areaJsonCache = sb.toString();
        return areaJsonCache;
    }

    public String decryptString(String encryption) {
        if (!TextUtils.isEmpty(encryption)) {
            try {
                encryption = AesCipher.decrypt(encryption, "AES_KEY_PLACEHOLDER", "0000000000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryption;
    }

    public void init(Application application) {
        this.application = application;
        logMessage("login init...");
        initProviders();
    }

    public String toPinyin(String s) {
        final PinyinOutputFormat format = new PinyinOutputFormat();
        format.setToneType(PinyinToneType.WITHOUT_TONE);
        format.setCaseType(PinyinCaseType.LOWERCASE); // 小写
        format.setVCharType(PinyinVCharType.WITH_V);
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

}
