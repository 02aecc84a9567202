/*
 * Declares one void method carrying a payment's type, order id, currency and channel.
 */
package com.common.route.ge;

import provider.PlatformBase;

public interface GravityEngineProvider extends PlatformBase {
    void onPayEvent(int payType, String orderId, String currencyType, String currencyAccount, String channel);
}
