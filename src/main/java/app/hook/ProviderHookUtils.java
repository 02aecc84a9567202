/*
 * Holds back the content providers that match MobileAdsInitializeProvider from the app's bound
 * provider list, so they can be installed later on demand. init runs only when LocationUtils
 * reports an overseas location, and only once. It reflects into android.app.ActivityThread, splits
 * AppBindData.providers into yandexProviders and otherProviders, writes otherProviders back and
 * caches the hidden installContentProviders method. installYandexProvider then calls that cached
 * method with the held-back list, so it depends on init having got that far. All of this state
 * lives in static fields shared by every instance.
 */
package app.hook;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.common.common.utils.LocationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProviderHookUtils {


    private static volatile ProviderHookUtils instance = null;

    /**
     * Logs at debug level through android.util.Log under a fixed tag.
     */
    private void log(String msg) {
        Log.d("ProviderHookUtils -- ", msg);
    }

    public ProviderHookUtils() {
    }

    /**
     * Double-checked lazy singleton; the constructor is also public, but the working state is
     * static either way.
     */
    public static ProviderHookUtils getInstance() {
        if (instance == null) {
            synchronized (ProviderHookUtils.class) {
                if (instance == null) {
                    instance = new ProviderHookUtils();
                }
            }
        }
        return instance;
    }

    public static Class<?> activityThreadClass;
    public static Object activityThread;
    public static Method installProvidersMethod;
    public static List<ProviderInfo> yandexProviders = new ArrayList<>();
    public static List<ProviderInfo> pendingProviders = new ArrayList<>();
    public static List<ProviderInfo> otherProviders = new ArrayList<>();

    /**
     * Set before the reflection work starts, so a failed init is not attempted again on a later
     * call.
     */
    public boolean initialized = false;

    public void init() {
        // Returning here comes before initialized is set, so a later call can still run the setup.
        if (!LocationUtils.isOverseasLocation()) {
            return;
        }
        log("ProviderHookUtils: init");
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is a static method, hence the null receiver.
            activityThread = currentActivityThread.invoke(null);

            Field mBoundApplication = activityThreadClass.getDeclaredField("mBoundApplication");
            mBoundApplication.setAccessible(true);

            Object appBindData = mBoundApplication.get(activityThread);
            Field providers = appBindData.getClass().getDeclaredField("providers");
            providers.setAccessible(true);

            List<ProviderInfo> providerList = (List<ProviderInfo>) providers.get(appBindData);
            // An empty list returns early, which also leaves installProvidersMethod null.
            if (providerList.size() == 0) {
                return;
            }
            log("initProvider providers:" + providerList);
            for (ProviderInfo providerInfo : providerList) {
                //判断是否是 Yandex 的 ContentProvider
                if (providerInfo.toString().contains("MobileAdsInitializeProvider")) {
                    yandexProviders.add(providerInfo);
                    log("find yandex provider");
                } else {
                    otherProviders.add(providerInfo);
                }
            }
            //重新设置ProviderList
            log("set providers:" + otherProviders);
            // The binding data now refers to the static otherProviders list itself, so later
            // changes to that list show there too.
            providers.set(appBindData, otherProviders);

            // If any reflective step above throws, the catch only logs; initialized stays true and
            // this method reference may stay null.
            installProvidersMethod = activityThreadClass.getDeclaredMethod("installContentProviders", Context.class, List.class);
            installProvidersMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            log(" Exception" + e.toString());
        }
    }

    /**
     * Invokes the cached installContentProviders with only the held-back providers; a null method
     * or any reflective failure surfaces as an exception to the caller.
     */
    public void installYandexProvider(Context context) throws Exception {
        log(" init Yandex Provider");
        installProvidersMethod.invoke(activityThread, context, yandexProviders);
    }
}
