// Stand-in for the DT Exchange (Fyber Marketplace) SDK, com.fyber.inneractive.sdk.external: only the members the app calls.
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    private final String creativeId;

    public ImpressionData(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
