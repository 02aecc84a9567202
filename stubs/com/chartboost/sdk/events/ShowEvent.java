// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.events;

public class ShowEvent extends ChartboostAdEvent {
    public ShowEvent(String adID) {
        super(adID);
    }
}
