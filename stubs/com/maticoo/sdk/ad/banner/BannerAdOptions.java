// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
package com.maticoo.sdk.ad.banner;

public class BannerAdOptions {
    final String placementId;

    private BannerAdOptions(String placementId) {
        this.placementId = placementId;
    }

    public static class Builder {
        private final String placementId;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(placementId);
        }
    }
}
