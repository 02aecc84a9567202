// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(StartError startError);
}
