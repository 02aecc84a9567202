package com.common.route;

/**
 * Route of the welcome page's splash step. The splash of this build is the welcome page itself,
 * which is already showing when the step starts, so the step reports success at once.
 */
public class WelcomeActRoute {
    private static final WelcomeActRoute instance = new WelcomeActRoute();

    private WelcomeActCompleteInterface splashCallback;

    public interface WelcomeActCompleteInterface {
        void onFail();

        void onSuccess();
    }

    public static WelcomeActRoute getInstance() {
        return instance;
    }

    public void setSplashCallback(WelcomeActCompleteInterface callback) {
        splashCallback = callback;
    }

    public void startSplashTask() {
        // The callback is taken and cleared before the call, so it fires at most once per
        // setSplashCallback. A callback set again inside onSuccess is kept for the next start.
        WelcomeActCompleteInterface callback = splashCallback;
        splashCallback = null;
        // With no callback set, starting the step does nothing.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
