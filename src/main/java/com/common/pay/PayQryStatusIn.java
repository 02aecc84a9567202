/*
 * Request bean filled through its setters and sent as JSON. toString runs Gson over the three
 * private fields, since the class has no getters, and by default Gson leaves out any field that is
 * still null.
 */
package com.common.pay;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Request of /PayServer/pay/qryOrderStatus.do: the states of the given orders (comma separated).
 */
public class PayQryStatusIn implements Serializable {
    private String dbtId;
    private String appId;
    private String orderNos;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
