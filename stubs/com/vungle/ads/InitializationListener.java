// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
