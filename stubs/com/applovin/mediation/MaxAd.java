// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): only the members the app calls.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;

    public MaxAd(String adUnitId, String networkName, String networkPlacement, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        // Always "estimated" here, whereas the SDK reports the precision the network gave, such as
        // "exact" or "publisher_defined".
        return "estimated";
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", network=" + networkName + ", revenue=" + revenue + "}";
    }
}
