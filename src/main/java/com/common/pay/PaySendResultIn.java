/*
 * Request bean for one order's delivery report, filled through setters and turned into JSON by
 * toString. Every field is a String, so status and finishDate go out in whatever text form the
 * caller set, with no checking here.
 */
package com.common.pay;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Request of /PayServer/pay/upSendResultNew.do: the result of handing an order's goods to the game.
 */
public class PaySendResultIn implements Serializable {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String status;
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    private String receipt;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    @Override
    public String toString() {
        // Gson reads the private fields by reflection, and under its defaults any field left null
        // is omitted from the output.
        return new Gson().toJson(this);
    }
}
