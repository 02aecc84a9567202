/*
 * Resolves a login adapter for a login type and caches each adapter it finds under that type. On a
 * cache miss it scans the LoginTypeInfo providers from ServiceManager for a matching loginType. A
 * guest type with no provider falls back to a built-in default guest adapter.
 */
package login;

import android.text.TextUtils;

import com.common.account.adapter.LoginTouristDefaultAdapter;
import com.common.account.utils.LoginFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.core.ServiceManager;
import app.login2.BaseLoginAdapter;
import app.login2.LoginTypeInfo;
import account.login.LoginManager;

public class LoginAdapterCache {

    private Map<String, BaseLoginAdapter> adapters = new HashMap<String, BaseLoginAdapter>();

    public BaseLoginAdapter getAdapter(String type) {
        if (adapters.get(type) != null) {
            return adapters.get(type);
        }

        Iterator<LoginTypeInfo> iterator = ServiceManager.getInstance().getProviders(LoginTypeInfo.class).iterator();
        while (iterator.hasNext()) {
            LoginTypeInfo info = iterator.next();
            if (TextUtils.equals(info.loginType(), type)){
                LoginManager.logLogin("type " + type + " className "+ info.toString());
                // A matching provider must also be a BaseLoginAdapter, or this cast throws
                // ClassCastException.
                adapters.put(type, (BaseLoginAdapter) info);
                return (BaseLoginAdapter) info;
            }
        }

        if (TextUtils.equals(LoginFormat.TU.getLoginType(), type)) {
            LoginManager.logLogin("默认游客实现");
            LoginTouristDefaultAdapter GuestAdapter = new LoginTouristDefaultAdapter();
            adapters.put(type , GuestAdapter);
            return GuestAdapter;
        }
        // Unmatched types are not cached, so every lookup for them scans the providers again.
        return null;
    }
}
