// Stand-in for the Bigo Ads SDK (sg.bigo.ads): only the members the app calls.
package sg.bigo.ads.api;

public class BannerAdRequest {
    final String slotId;
    final AdSize[] adSizes;

    private BannerAdRequest(Builder builder) {
        slotId = builder.slotId;
        adSizes = builder.adSizes;
    }

    public static class Builder {
        private String slotId;
        private AdSize[] adSizes = {AdSize.BANNER};

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize... adSizes) {
            this.adSizes = adSizes;
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
