// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
