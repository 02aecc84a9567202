// Stand-in for the Five (LINE Ads) SDK, com.five_corp.ad: only the members the app calls.
package com.five_corp.ad;

public interface FiveAdNativeEventListener {
    void onRemove(FiveAdNative ad);
}
