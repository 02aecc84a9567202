// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
