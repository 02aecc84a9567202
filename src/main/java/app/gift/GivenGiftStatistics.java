/*
 * Turns gift lookups and gift results into "in_app_purchase" analytics events sent through
 * ReportUtil. queryGivenGifts sends one event for each map in the list, carrying the order number,
 * product id and quantity. sendGiftResult sends a single event that carries only the order number.
 * The class keeps no state between calls.
 */
package app.gift;

import android.text.TextUtils;

import com.common.common.utils.LogUtils;
import com.common.common.utils.ReportUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GivenGiftStatistics {
    private static String TAG = "GivenGiftStatisticUtils";

    //给好友查询礼物数据上报
    public static void queryGivenGifts(List<Map<String, String>> idList) {
        LogUtils.debug(TAG, "queryGivenGiftStatistic");
        // A null or empty list sends nothing. Elements must be non-null, because reportGiftQuery
        // reads keys from each one directly.
        if (idList != null && idList.size() > 0) {
            for (int i = 0; i < idList.size(); i++) {
                reportGiftQuery(idList.get(i));
            }
        }
    }

    private static void reportGiftQuery(Map<String, String> gift) {
        LogUtils.debug(TAG, "queryGivenGiftEvent");
        String orderNo = gift.get("orderNo");
        String productId = gift.get("prodId");
        String quantityStr = gift.get("quantity");
        // Quantity stays 1 when the key is missing, empty or not an integer. For example, "3"
        // gives 3, while "abc" prints a stack trace and the value stays 1.
        int quantity = 1;
        if (quantityStr != null && !TextUtils.isEmpty(quantityStr)) {
            try {
                quantity = Integer.parseInt(quantityStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "send_given_gift_query");
        // Missing keys are sent as null values rather than being left out.
        map.put("dbt_orderId", orderNo);
        map.put("sku", productId);
        map.put("quantity", quantity);
        ReportUtil.logEventWithParams("in_app_purchase", map,1);
    }


    //好友赠送礼物结果上报
    public static void sendGiftResult(String orderNo) {
        LogUtils.debug(TAG, "sendGivenGiftResultStatistic---orderNo:" + orderNo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "send_given_gift_result");
        map.put("dbt_orderId", orderNo);
        ReportUtil.logEventWithMapDefault("in_app_purchase", map);
    }
}
