package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

public interface GetGivenGiftCallback {
    /**
     * One map per gift: orderNo, prodId, quantity.
     */
    void onGivenGiftCallback(List<Map<String, String>> gifts);
}
