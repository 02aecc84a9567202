// Stand-in for Meta Audience Network (com.facebook.ads): only the members the app calls.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    /** The token the bid server reads: the app's package; null before initialisation. */
    public static String getBidderToken(Context context) {
        return AudienceNetworkAds.isInitialized(context) ? "fan:" + context.getPackageName() : null;
    }
}
