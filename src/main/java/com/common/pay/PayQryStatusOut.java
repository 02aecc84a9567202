package com.common.pay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply of /PayServer/pay/qryOrderStatus.do: one entry per order (orderNo, status: 1 paid, 2 failed, 0 unknown; platOrderNo, prodId).
 */
public class PayQryStatusOut extends NetResultBean {
    private List<Map<String, String>> orderList;

    public List<Map<String, String>> getOrderList() {
        // Never null: a reply without a list gives an empty one.
        return orderList == null ? new ArrayList<Map<String, String>>() : orderList;
    }
}
