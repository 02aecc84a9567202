/*
 * Holder with a getter for every field; openId alone also has a setter, so it is the one field
 * callers can change after the object is filled. toString prints only userName, userType and
 * visitorFlag, leaving out icon, openId and deviceId.
 */
package com.common.account.bean;

/**
 * The user's profile as the server returns it.
 */
public class LoginUserInfo {
    private String userName;
    private String icon;
    private String openId;
    private String userType;
    private boolean visitorFlag;
    private String deviceId;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isVisitorFlag() {
        return visitorFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "LoginUserInfo{userName='" + userName + "', userType='" + userType + "', visitorFlag=" + visitorFlag + "}";
    }
}
