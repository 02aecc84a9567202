/*
 * Forwards gift results and gift queries to a GivenGiftProvider fetched from ServiceManager on
 * each call. reportGivenGiftResult drops the JSON when no provider exists. In that case
 * queryGivenGift answers a non-null callback with an empty list, so the caller sees "no gifts"
 * rather than getting no reply.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.ArrayList;

public class GivenGiftFacade {



    public static void reportGivenGiftResult(String json) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final GivenGiftProvider sendGiftProvider = serviceManager.getSingleProvider(GivenGiftProvider.class);
        if (sendGiftProvider != null) {
            sendGiftProvider.upSendGivenGiftResult(json);
        }
    }

    public static void queryGivenGift(GetGivenGiftCallback callback) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final GivenGiftProvider sendGiftProvider = serviceManager.getSingleProvider(GivenGiftProvider.class);
        if (sendGiftProvider == null) {
            if (callback != null) {
                callback.onGivenGiftCallback(new ArrayList<>());
            }
        } else {
            // A null callback is passed to the provider as is; only the no-provider branch checks
            // it.
            sendGiftProvider.getQryGivenGift(callback);
        }
    }


}
