// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.events;

public class CacheEvent extends ChartboostAdEvent {
    public CacheEvent(String adID) {
        super(adID);
    }
}
