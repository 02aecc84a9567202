package account.login;

import com.common.account.utils.LoginFormat;

import app.login.LoginManager2;
import app.login2.BaseLoginAdapter;

/* 公共的转发类，转发到底层的 LoginManager2 */

public class LoginManager {
    /**
     * volatile lets other threads see a fully constructed instance through the unlocked first
     * check in getInstance.
     */
    private static volatile LoginManager instance;

    /**
     * type "2" picks a third-party provider by subType, "3" email and "4" phone. Any other type
     * logs and returns null, so callers must null-check.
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


    private void logLogin(String msg) {
        LoginLog.logLogin(msg);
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

    /**
     * "1" WT, "2" QQ, "3" FB, "5" LINE, "7" GOOGLE, "8" GOOGLE_GAME_SERVICE. Other codes, such as
     * "4" or "6", log and return null.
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

    /**
     * Accepts only email ("3") or phone ("4"); the "0" subType is ignored for those types.
     */
    public void unbindPhoneOrEmail(String type, String account, String Password) {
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
        // initAppKeys runs on every bind, before the adapter lookup.
        LoginManager2.getInstance().initAppKeys();
        BaseLoginAdapter adapter = this.getProviderByType(subType, type);
        if (null != adapter) {
            adapter.bind(account, password);
        }

    }

    public BaseLoginAdapter getProvider(String providerName) {
        return LoginManager2.getInstance().getAdapter(providerName);
    }

    /**
     * Email and phone types are refused here and only logged; unbindPhoneOrEmail handles those.
     */
    public void startUnbind(String type, String subType, String account, String password) {
        logLogin("开始解绑账号");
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
