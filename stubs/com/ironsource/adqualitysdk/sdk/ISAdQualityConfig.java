// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
package com.ironsource.adqualitysdk.sdk;

/**
 * Test mode and log level are ignored here; only user id and listener are kept.
 */
public class ISAdQualityConfig {
    final String userId;
    final ISAdQualityInitListener listener;

    private ISAdQualityConfig(Builder builder) {
        userId = builder.userId;
        listener = builder.listener;
    }

    public static class Builder {
        private String userId;
        private ISAdQualityInitListener listener;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel level) {
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            this.listener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
