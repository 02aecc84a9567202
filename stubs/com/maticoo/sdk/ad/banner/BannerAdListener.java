// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.maticoo.sdk.ad.utils.error.Error;

public interface BannerAdListener {
    void onBannerAdReady(String placementId, View view);

    void onBannerAdShow(String placementId);

    void onBannerAdFailed(String placementId, Error error);

    void onBannerAdShowFailed(String placementId, Error error);

    void onBannerAdClicked(String placementId);

    void onBannerAdClosed(String placementId);
}
