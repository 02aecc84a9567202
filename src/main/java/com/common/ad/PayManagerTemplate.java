package com.common.ad;

import android.app.Activity;

/**
 * The pay module as the start-up sees it: started once the game's first scene has loaded
 * (PayFirstSceneTask). PayManager is the Google Play implementation.
 */
public abstract class PayManagerTemplate {

    /**
     * Always returns PayManager's instance, so callers only ever get the Google Play
     * implementation.
     */
    public static PayManagerTemplate getInstance() {
        return PayManager.getInstance();
    }

    public abstract void initInGameFirstSceneLoadEnd(Activity act);
}
