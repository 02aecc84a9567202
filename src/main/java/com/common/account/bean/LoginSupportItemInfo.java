package com.common.account.bean;

/**
 * A login type the game may offer, as the server type and subType.
 */
public class LoginSupportItemInfo {
    /**
     * The values match LoginFormat's type and subType.
     */
    private int type;
    private int subType;

    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
