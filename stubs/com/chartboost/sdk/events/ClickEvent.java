// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.events;

public class ClickEvent extends ChartboostAdEvent {
    public ClickEvent(String adID) {
        super(adID);
    }
}
