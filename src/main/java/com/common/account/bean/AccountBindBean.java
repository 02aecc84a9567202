/*
 * Mutable holder filled through its setters, one instance per row; nothing here checks the fields
 * against each other, so bind and openId are set independently.
 */
package com.common.account.bean;

/**
 * One row of the account security centre: a login type and the account bound to it, if any.
 */
public class AccountBindBean {
    private int iconId;
    private boolean sf;
    /**
     * Kept as a String, unlike the int type codes of LoginFormat.
     */
    private String type;
    private String openId;
    private String unionId;
    private String name;
    private String status;
    private boolean bind;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isSf() {
        return sf;
    }

    public void setSf(boolean sf) {
        this.sf = sf;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
