// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean isCompleteView;

    public RewardInfo(boolean isCompleteView) {
        this.isCompleteView = isCompleteView;
    }

    public boolean isCompleteView() {
        return isCompleteView;
    }
}
