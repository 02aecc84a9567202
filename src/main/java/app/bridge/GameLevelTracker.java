/*
 * Singleton that forwards purchase, online-time and next-day events to the ApplogProvider. The
 * provider is resolved once, when getInstance first builds the instance, and is kept in a static
 * field. If no provider was registered at that moment, every event call is silently dropped.
 */
package app.bridge;

import android.content.Context;

import app.core.ServiceManager;
import com.common.route.applog.ApplogProvider;

public class GameLevelTracker {
    private static volatile GameLevelTracker instance;
    private static ApplogProvider provider;

    private GameLevelTracker() {
        provider = ServiceManager.getInstance().getSingleProvider(ApplogProvider.class);
    }

    public static GameLevelTracker getInstance() {
        if (instance == null) {
            synchronized (GameLevelTracker.class) {
                if (instance == null) {
                    instance = new GameLevelTracker();
                }
            }
        }
        return instance;
    }

    /**
     * All seven purchase fields, including the success flag and the float price, are passed
     * through without validation.
     */
    public void eventPayPurchase(String contentId, String contentName, String contentType, int contentAmount, String orderId, boolean success,float orderPrice) {
        if (provider != null) {
            provider.eventPayPurchase( contentId, contentName, contentType, contentAmount, orderId, success,orderPrice);
        }

    }

    public void onEventOnLineTimeNum(int i) {
        if (provider != null) {
            provider.onEventOnLineTimeNum(i);
        }
    }

    public void onEventNextDayStart(Context context) {
        if (provider != null) {
            provider.onEventNextDayStart( context);
        }
    }
}
