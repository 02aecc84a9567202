// Stand-in for the DT Exchange (Fyber Marketplace) SDK, com.fyber.inneractive.sdk.external: only the members the app calls.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int quartile, int totalDurationMs);

    void onCompleted();

    void onPlayerError();
}
