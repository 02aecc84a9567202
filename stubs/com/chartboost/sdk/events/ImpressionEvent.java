// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.events;

public class ImpressionEvent extends ChartboostAdEvent {
    public ImpressionEvent(String adID) {
        super(adID);
    }
}
