/*
 * Request bean for one re-sent order's outcome, filled through setters, with toString giving its
 * JSON through Gson. result is a String rather than a number or flag, and failMsg is dropped from
 * the JSON if it was never set.
 */
package com.common.pay;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Request of /PayServer/pay/upResendResult.do: the result of a re-sent order.
 */
public class UpPayResultIn implements Serializable {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String result;
    private String failMsg;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
