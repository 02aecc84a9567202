package com.common.pay.response;

import com.common.pay.NetResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply of /PayServer/refund/orderList: the refundable orders of this device (orderNo, prodId, ...).
 */
public class PayQryRefundProductOut extends NetResultBean {
    private List<Map<String, String>> productList;

    /**
     * Never returns null. A missing list gives a new empty ArrayList on each call, so items added
     * to it are not kept.
     */
    public List<Map<String, String>> getProductList() {
        return productList == null ? new ArrayList<Map<String, String>>() : productList;
    }
}
