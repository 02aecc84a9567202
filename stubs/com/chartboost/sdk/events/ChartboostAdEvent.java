// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.events;

public abstract class ChartboostAdEvent {
    private final String adID;

    protected ChartboostAdEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + adID + ")";
    }
}
