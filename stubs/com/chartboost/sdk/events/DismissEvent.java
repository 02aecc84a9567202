// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.events;

public class DismissEvent extends ChartboostAdEvent {
    public DismissEvent(String adID) {
        super(adID);
    }
}
