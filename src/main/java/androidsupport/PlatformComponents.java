/*
 * Holds the platform config and the main-thread support, and exposes one process-wide instance
 * chosen once at class initialisation.
 */
package androidsupport;

import eventbus.MainThreadSupport;
import eventbus.PlatformConfig;

public abstract class PlatformComponents {
    /**
     * Null when the main looper can't be reached or AndroidComponentsImpl can't be created;
     * callers can test hasInstance before using getInstance.
     */
    private static final PlatformComponents instance = AndroidComponentDetector.isMainLooperAvailable() ? AndroidComponentDetector.createAndroidComponents() : null;
    public final PlatformConfig config;
    public final MainThreadSupport mainThread;

    public PlatformComponents(PlatformConfig platformConfig, MainThreadSupport mainThreadSupport) {
        this.config = platformConfig;
        this.mainThread = mainThreadSupport;
    }

    public static PlatformComponents getInstance() {
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }
}
