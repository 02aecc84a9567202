/*
 * Request bean carrying one platform purchase to the server. It has eleven fields set through
 * setters and no getters, and toString serializes it with a new Gson built on each call.
 */
package com.common.pay;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Request of /PayServer/payAuth/OrderToVerify: the platform's purchase for the server to verify.
 */
public class VerifyOrderIn implements Serializable {
    private String chnl;
    private String orderNo;
    private String platOrderNo;
    /**
     * quantity and orderType are ints, so they are always written, as 0 if their setters were
     * never called. Unset strings, by contrast, are dropped under Gson's defaults.
     */
    private int quantity;
    private String productId;
    private int orderType;
    private String credentials;
    private String pkgName;
    private String group;
    private String userId;
    private String clientId;

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
