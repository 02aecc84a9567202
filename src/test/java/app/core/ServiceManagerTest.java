/*
 * Verifies the provider registry read straight from ServiceManager.getInstance(), with no launch
 * call. All fourteen single routes must resolve, and a registered FeedBackProviderImpl must take
 * precedence over the default. LoginTypeInfo must collect the three login adapters, and a second
 * provider for a single route must be refused. AppDriver.endProcess runs after each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.account.adapter.LoginFaceBookAdapter;
import com.common.account.adapter.LoginGoogleAdapter;
import com.common.account.adapter.LoginTokenAdapter;
import com.common.route.account.AccountLoginProvider;
import com.common.route.age.AgeProvider;
import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.pay.PayProvider;
import com.common.route.permission.PermissionRequestProvider;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;
import com.common.route.task.TaskProvider;
import com.common.route.upgrade.ForceUpdateProvider;
import com.router.exception.RouterAnnotationTypeErrorException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ads.PlatformInfo;
import app.feedback.FeedBackProviderImpl;
import app.login2.LoginTypeInfo;
import app.login2.LoginViewFactory;
import match.objects.tiles.matching.puzzle.AppDriver;
import provider.PlatformBase;

/**
 * The registry as the app's start leaves it: every registrar has run.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    @After
    public void end() {
        AppDriver.endProcess();
    }

    @Test
    public void theAppStartRunsEveryRegistrarAndTheLookupsFindTheirProviders() {
        // Fourteen routes, each expected to hold a provider. The route's simple name is the
        // failure message, so a missing route is named in the report.
        List<Class<? extends PlatformBase>> routes = List.of(GDPRProvider.class, LoginViewFactory.class, PayProvider.class,
                PlatformInfo.class, TaskProvider.class, AccountLoginProvider.class, AgeProvider.class,
                PermissionRequestProvider.class, BanhaoProvider.class, ShareProvider.class, SensitiveWordProvider.class,
                ForceUpdateProvider.class, FeedBackProvider.class, PrivacyBaseProvider.class);
        for (Class<? extends PlatformBase> route : routes) {
            assertNotNull(route.getSimpleName(), ServiceManager.getInstance().getSingleProvider(route));
        }
        // the registered provider wins over the default the DefaultProviderRegistrar adds for the same route
        assertTrue(ServiceManager.getInstance().getSingleProvider(FeedBackProvider.class) instanceof FeedBackProviderImpl);

        // Classes are compared rather than instances. containsAll accepts extra login types and
        // any order.
        List<Class<?>> loginTypes = new ArrayList<>();
        for (LoginTypeInfo info : ServiceManager.getInstance().getProviders(LoginTypeInfo.class)) {
            loginTypes.add(info.getClass());
        }
        assertTrue(loginTypes.containsAll(List.of(LoginFaceBookAdapter.class, LoginGoogleAdapter.class, LoginTokenAdapter.class)));
    }

    @Test
    public void aSingleRouteTakesOneProviderOnly() {
        // An anonymous TaskProvider with empty hooks. Only its role as a second provider for the
        // same route matters.
        TaskProvider second = new TaskProvider() {
            @Override
            public void executeLaunch() {
            }

            @Override
            public void executeResume() {
            }

            @Override
            public void executeGame() {
            }
        };
        // The refusal must come as RouterAnnotationTypeErrorException. Any other exception
        // propagates and fails the test, and a normal return reaches fail().
        try {
            ServiceManager.getInstance().addSingleProvider(TaskProvider.class, second);
            fail("a second provider for a single route must be refused");
        } catch (RouterAnnotationTypeErrorException expected) {
        }
        // Checking the class name shows that the provider registered first is still in place after
        // the refused add.
        assertEquals("com.common.tasks.manager.TaskProviderImpl",
                ServiceManager.getInstance().getSingleProvider(TaskProvider.class).getClass().getName());
    }
}
