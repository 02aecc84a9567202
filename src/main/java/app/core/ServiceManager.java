/*
 * Process-wide registry, reached through a lazily created singleton, that maps interface types
 * extending PlatformBase to their implementations. It keeps three tables: single providers (one
 * per interface), multi providers (several per interface, keyed by the implementation's simple
 * class name) and logger providers (one per interface). The add methods fill these tables, while
 * getSingleProvider and getProviders read them back and fall back to the logger table when their
 * own table lacks the interface. Each add and get method throws IllegalArgumentException when the
 * class passed is not an interface. The tables are plain HashMaps with no locking of their own.
 */
package app.core;

import com.common.common.utils.LogUtils;
import com.router.exception.RouterAnnotationTypeErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import provider.register.AgeRegistrar;
import provider.register.CoreProviderRegistrar;
import provider.register.DefaultProviderRegistrar;
import provider.register.ExtraProviderRegistrar;
import provider.register.FeedBackRegistrar;
import provider.register.ForceUpdateRegistrar;
import provider.register.GdprRegistrar;
import provider.register.LoginProviderRegistrar;
import provider.register.PayRegistrar;
import provider.register.PermissionRegistrar;
import provider.register.PlatformInfoRegistrar;
import provider.register.PrivacyRegistrar;
import provider.register.SensitiveWordRegistrar;
import provider.register.ShareRegistrar;
import provider.PlatformBase;

public final class ServiceManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ServiceManager instance;

    /**
     * Holds one implementation per interface; addSingleProvider throws if the same interface is
     * added a second time.
     */
    private final Map<Class<? extends PlatformBase>, PlatformBase> singleProviders;
    /**
     * For each interface, maps an implementation's simple class name to the instance, so two
     * providers with the same simple name share one slot.
     */
    private final Map<Class<? extends PlatformBase>, Map<String, PlatformBase>> multiProviders;
    /**
     * Holds one logger per interface; both getters consult it only when their own table has no
     * entry for the interface.
     */
    private final Map<Class<? extends PlatformBase>, PlatformBase> loggerProviders;

    private ServiceManager() {
        singleProviders = new HashMap<>();
        multiProviders = new HashMap<>();
        loggerProviders = new HashMap<>();
    }

    private void log(CharSequence msg) {
        LogUtils.debug(ServiceManager.class.getSimpleName(), msg.toString());
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns every multi provider for the interface, in HashMap iteration order rather than
     * insertion order; otherwise a one-element list holding its logger; otherwise an empty list.
     * Single providers are never included.
     */
    public <I extends PlatformBase> List<I> getProviders(Class<I> clazz) {
        List<I> providers = new ArrayList<>();
        PlatformBase provider;
        List<String> infoList;
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("@MultiplyRoute interface ")
                .append(clazz.getName())
                .append(" get providers successfully: ");

        infoList = new ArrayList<>();
        // The multi table wins: if it holds the interface, the logger table is not checked, even
        // when the inner map turns out to be empty.
        if (multiProviders.containsKey(clazz)) {
            Map<String, PlatformBase> providerMap;
            providerMap = multiProviders.get(clazz);
            // An empty or null inner map returns the empty list at once, so nothing is logged for
            // that case.
            if (providerMap == null || providerMap.size() == 0) {
                return providers;
            }
            for (PlatformBase item : providerMap.values()) {
                provider = item;
                infoList.add(provider.getClass().getName());
                providers.add(clazz.cast(provider));
            }
        } else if (loggerProviders.containsKey(clazz)) {
            provider = loggerProviders.get(clazz);
            infoList.add(provider.getClass().getName());
            providers.add(clazz.cast(provider));
        }

        // Appends the collected names in the form "[a.A, b.B]." (or "[]." when neither table holds
        // the interface) and logs the whole line.
        stringBuilder.append(Arrays.toString(infoList.toArray())).append('.');
        log(stringBuilder);

        return providers;
    }

    /**
     * The interface check comes first, so a non-interface class throws even when the logger is
     * null. A null logger is ignored, and a second non-null logger for the same interface throws
     * IllegalArgumentException.
     */
    public <I extends PlatformBase> void addLogger(Class<I> clazz, I logger) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (logger == null) return;
        if (loggerProviders.containsKey(clazz)) {
            throw new IllegalArgumentException("@Logger interface " + clazz.getName() + " should only be added once.");
        }
        loggerProviders.put(clazz, logger);
        log("@Logger interface " + clazz.getName() + " has been Loaded successfully: " + logger.getClass().getName() + ".");
    }

    /**
     * The key is getClass().getSimpleName(). Adding another instance of the same class, or a class
     * with the same simple name from another package, therefore replaces the earlier entry without
     * an error.
     */
    public <I extends PlatformBase> void addMultiProvider(Class<I> clazz, I provider) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (provider == null) return;
        final String actionName = provider.getClass().getSimpleName();
        Map<String, PlatformBase> providers;
        if (multiProviders.containsKey(clazz)) {
            providers = multiProviders.get(clazz);
            // If a null map is stored under the interface, it is replaced by a fresh map before
            // the provider is added.
            if (providers == null) {
                multiProviders.put(clazz, new HashMap<String, PlatformBase>());
                providers = multiProviders.get(clazz);
            }
            providers.put(actionName, provider);
            log("@MultiplyRoute interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
            return;
        }
        // First provider for this interface: create its inner map and store it.
        providers = new HashMap<>();
        providers.put(actionName, provider);
        multiProviders.put(clazz, providers);
        log("@MultiplyRoute interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
    }

    /**
     * A null provider returns before the duplicate check. A duplicate throws
     * RouterAnnotationTypeErrorException rather than the IllegalArgumentException that addLogger
     * uses.
     */
    public <I extends PlatformBase> void addSingleProvider(Class<I> clazz, I provider) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (provider == null) return;
        if (singleProviders.containsKey(clazz)) {
            throw new RouterAnnotationTypeErrorException(
                    "@SingleRoute interface " + clazz.getName() + " should only be added once. maybe you should use @MultiplyRoute.");
        }
        singleProviders.put(clazz, provider);
        log("@SingleRoute: interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
    }

    /**
     * Checks the single table, then the logger table, and returns null when neither holds the
     * interface; multi providers are never returned here. clazz.cast checks the stored object's
     * type at runtime.
     */
    public <I extends PlatformBase> I getSingleProvider(Class<I> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (singleProviders.containsKey(clazz)) {
            log("@SingleRoute interface " + clazz.getName() + " get provider successfully: " + singleProviders.get(clazz).getClass().getName() + ".");
            return clazz.cast(singleProviders.get(clazz));
        } else if (loggerProviders.containsKey(clazz)) {
            log("@SingleRoute interface " + clazz.getName() + " get provider successfully: " + loggerProviders.get(clazz).getClass().getName() + ".");
            return clazz.cast(loggerProviders.get(clazz));
        }
        log("@SingleRoute interface " + clazz.getName() + " get provider failed.");
        return null;
    }

    /**
     * Creates each registrar and calls register on it in the listed order; if one throws, the
     * registrars after it are not run.
     */
    public static void loadProviders() {
        new GdprRegistrar().register();
        new ExtraProviderRegistrar().register();
        new PayRegistrar().register();
        new PlatformInfoRegistrar().register();
        new CoreProviderRegistrar().register();
        new LoginProviderRegistrar().register();
        new AgeRegistrar().register();
        new PermissionRegistrar().register();
        new DefaultProviderRegistrar().register();
        new ShareRegistrar().register();
        new SensitiveWordRegistrar().register();
        new ForceUpdateRegistrar().register();
        new FeedBackRegistrar().register();
        new PrivacyRegistrar().register();
    }

}
