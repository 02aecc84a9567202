// Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services): only the members the app calls.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
