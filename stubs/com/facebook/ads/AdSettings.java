// Stand-in for Meta Audience Network (com.facebook.ads): only the members the app calls.
package com.facebook.ads;

public class AdSettings {
    private static boolean mixedAudience;

    public static void setMixedAudience(boolean isMixedAudience) {
        mixedAudience = isMixedAudience;
    }

    public static boolean isMixedAudience() {
        return mixedAudience;
    }
}
