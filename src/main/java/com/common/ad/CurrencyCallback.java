/*
 * Callback interface that hands a currency name to its implementer.
 */
package com.common.ad;

/**
 * 获取用户货币类型回调
 */
public interface CurrencyCallback {
    void onGetCurrency(String currencyName);
}
