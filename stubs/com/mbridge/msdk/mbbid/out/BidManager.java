// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

public class BidManager {
    /** The buyer id the bid server reads; null before the SDK is initialised. */
    public static String getBuyerUid(Context context) {
        return MBridgeSDK.isInitialized() ? "mbridge:" + context.getPackageName() : null;
    }
}
