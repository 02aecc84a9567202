package com.common.account.bean;

/**
 * App id and key of a third-party login platform, read from ShareSDK.xml.
 */
public class LoginKey {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        // appKey is left out of the text.
        return "LoginKey{appId='" + appId + "'}";
    }
}
