/*
 * Read-only holder with getters only; type and subType pair as in LoginFormat, e.g. type 2 with
 * subType 7 is GOOGLE. toString prints type, subType and name and leaves out openId and unionId.
 */
package com.common.account.bean;

/**
 * One account bound to the user, known by the LoginFormat type and subType.
 */
public class LoginAccountInfo {
    private String openId;
    private String unionId;
    private String name;
    private int type;
    private int subType;

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public String toString() {
        return "LoginAccountInfo{type=" + type + ", subType=" + subType + ", name='" + name + "'}";
    }
}
