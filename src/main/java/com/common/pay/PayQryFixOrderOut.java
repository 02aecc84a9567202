package com.common.pay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply of /PayServer/pay/qryFixOrder.do: the orders paid for this user that still wait to be handed to the game (orderNo, prodId, quantity).
 */
public class PayQryFixOrderOut extends NetResultBean {
    private List<Map<String, String>> orderList;

    public List<Map<String, String>> getOrderList() {
        // Never null: a reply without a list gives an empty one.
        return orderList == null ? new ArrayList<Map<String, String>>() : orderList;
    }
}
