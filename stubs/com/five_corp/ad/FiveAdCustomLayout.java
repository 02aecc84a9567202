// Stand-in for the Five (LINE Ads) SDK, com.five_corp.ad: only the members the app calls.
package com.five_corp.ad;

public class FiveAdCustomLayout {
    private final String slotId;

    public FiveAdCustomLayout(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }
}
