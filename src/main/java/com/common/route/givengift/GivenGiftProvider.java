/*
 * Sends a result as a JSON string, and receives gifts through GetGivenGiftCallback rather than as
 * a return value.
 */
package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;

import provider.PlatformBase;

public interface GivenGiftProvider extends PlatformBase {
    void upSendGivenGiftResult(String json);

    void getQryGivenGift(GetGivenGiftCallback callback);
}
