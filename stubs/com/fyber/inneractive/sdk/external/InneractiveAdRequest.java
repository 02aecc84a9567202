// Stand-in for the DT Exchange (Fyber Marketplace) SDK, com.fyber.inneractive.sdk.external: only the members the app calls.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotId() {
        return spotId;
    }
}
