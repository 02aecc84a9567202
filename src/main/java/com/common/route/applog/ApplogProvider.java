/*
 * Declares three void methods. eventPayPurchase carries one purchase's content fields, order id,
 * success flag and float price.
 */
package com.common.route.applog;

import android.content.Context;

import provider.PlatformBase;

public interface ApplogProvider extends PlatformBase {
    void eventPayPurchase(String contentId, String contentName, String contentType, int contentAmount, String orderId, boolean success, float orderPrice);

    void onEventOnLineTimeNum(int num);

    void onEventNextDayStart(Context context);
}
