// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String adUnit;
    private final String adNetwork;
    private final Double revenue;

    public ImpressionData(String adUnit, String adNetwork, Double revenue) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    /**
     * Fixed "BID" here; the SDK returns each impression's own precision.
     */
    public String getPrecision() {
        return "BID";
    }

    @Override
    public String toString() {
        return "ImpressionData{adUnit=" + adUnit + ", adNetwork=" + adNetwork + ", revenue=" + revenue + "}";
    }
}
