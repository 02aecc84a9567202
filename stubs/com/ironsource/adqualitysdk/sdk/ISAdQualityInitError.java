// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    AD_QUALITY_SDK_WAS_SHUTDOWN, ILLEGAL_USER_ID, ILLEGAL_APP_KEY, EXCEPTION_ON_INIT
}
