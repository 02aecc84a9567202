/*
 * Registers the core services with the shared ServiceManager. Nine single providers each bind one
 * implementation to its route interface, and multi-provider entries follow for Facebook and Google
 * login and for Bugly. Nothing happens until register is called, and each call builds new
 * instances of every implementation. LoginTypeInfo also receives token, phone and email adapters
 * from LoginProviderRegistrar, so the available login types come from both registrars.
 */
package provider.register;

import com.adv.core.AdsManagerImp;
import com.common.account.adapter.LoginFaceBookAdapter;
import com.common.account.adapter.LoginGoogleAdapter;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.common.route.task.TaskProvider;
import com.common.tasks.manager.TaskProviderImpl;

import app.core.ServiceManager;
import app.diagnostics.AnnouncementProviderImpl;
import app.diagnostics.AppsFlyerProviderImpl;
import app.diagnostics.BuglyProviderImpl;
import app.diagnostics.DeviceInfoProviderImpl;
import app.diagnostics.FirebaseProviderImpl;
import app.diagnostics.GaidProviderImpl;
import app.diagnostics.GivenGiftProviderImpl;
import app.diagnostics.LogcatProviderImpl;
import app.login2.LoginTypeInfo;

/**
 * 基础Provider的服务注册。
 */
public final class CoreProviderRegistrar {

    /**
     * AppsFlyer and Firebase are bound as single providers, while BuglyProvider goes through
     * addMultiProvider like the login adapters.
     */
    public void register() {
        ServiceManager.getInstance().addSingleProvider(AdsManagerProvider.class, new AdsManagerImp());
        ServiceManager.getInstance().addSingleProvider(TaskProvider.class, new TaskProviderImpl());
        ServiceManager.getInstance().addSingleProvider(AnnouncementProvider.class, new AnnouncementProviderImpl());
        ServiceManager.getInstance().addSingleProvider(AppsFlyerProvider.class, new AppsFlyerProviderImpl());
        ServiceManager.getInstance().addSingleProvider(DeviceInfoProvider.class, new DeviceInfoProviderImpl());
        ServiceManager.getInstance().addSingleProvider(FirebaseProvider.class, new FirebaseProviderImpl());
        ServiceManager.getInstance().addSingleProvider(GaidProvider.class, new GaidProviderImpl());
        ServiceManager.getInstance().addSingleProvider(GivenGiftProvider.class, new GivenGiftProviderImpl());
        // LogcatProvider is the last single binding. The entries after it use addMultiProvider,
        // which here takes two implementations for LoginTypeInfo.
        ServiceManager.getInstance().addSingleProvider(LogcatProvider.class, new LogcatProviderImpl());

        // 注册facebook登录Provider
        ServiceManager.getInstance().addMultiProvider(LoginTypeInfo.class, new LoginFaceBookAdapter());
        // 注册Google登录Provider
        ServiceManager.getInstance().addMultiProvider(LoginTypeInfo.class, new LoginGoogleAdapter());
        //注册bugly服务
        ServiceManager.getInstance().addMultiProvider(BuglyProvider.class, new BuglyProviderImpl());
    }
}
