package app.ui;

import android.app.Activity;

/**
 * Whatever hosts an Activity for the framework: the welcome screen, the game screen's helper, a
 * template.
 */
public interface ActivityHost {
    /**
     * The Activity this host shows or wraps.
     */
    Activity getAct();
}
