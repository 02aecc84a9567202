// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    public enum AdElement {
        TITLE, CALL_TO_ACTION, DESCRIBE
    }

    final NativeAdListener listener;

    private NativeAdOptions(NativeAdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private NativeAdListener listener;

        public Builder setRequestId(String requestId) {
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            return this;
        }

        public Builder setRequiredElements(List<AdElement> elements) {
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(listener);
        }
    }
}
