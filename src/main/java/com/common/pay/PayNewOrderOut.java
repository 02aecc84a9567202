package com.common.pay;

/**
 * Reply of /PayServer/pay/v2/newOrder.do: the order number the server gave and its signature, which
 * the billing flow carries as the account id.
 */
public class PayNewOrderOut extends NetResultBean {
    /**
     * Filled by name from the reply, so the names must match its keys.
     */
    private String orderNo;
    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
