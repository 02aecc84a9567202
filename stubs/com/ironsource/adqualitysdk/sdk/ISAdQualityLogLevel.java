// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    NONE, ERROR, WARNING, INFO, VERBOSE
}
