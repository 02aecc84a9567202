/*
 * Forwards notification queries and actions to a NotificationProvider looked up from
 * ServiceManager on each call. Without a provider isNotifyOpen reports false, and cancelNotify and
 * showDelayNotify do nothing.
 */
package app.bridge;

import androidx.annotation.Nullable;

import app.core.ServiceManager;

import com.common.route.notification.NotificationProvider;

public class NotificationFacade {

    public static boolean isNotifyOpen() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final NotificationProvider notificationProvider = serviceManager.getSingleProvider(NotificationProvider.class);
        if (notificationProvider != null) {
            return notificationProvider.getNotifyOpenState();
        }
        return false;
    }

    /**
     * notifyId may be null and is passed to cancelCurNotify unchanged; how null is handled is left
     * to the provider.
     */
    public static void cancelNotify(@Nullable String notifyId) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final NotificationProvider notificationProvider = serviceManager.getSingleProvider(NotificationProvider.class);
        if (notificationProvider != null) {
            notificationProvider.cancelCurNotify(notifyId);
        }
    }

    /**
     * Only the message text is passed; no delay value is given here, so the provider determines
     * the timing.
     */
    public static void showDelayNotify(String notifyMsg) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final NotificationProvider notificationProvider = serviceManager.getSingleProvider(NotificationProvider.class);
        if (notificationProvider != null) {
            notificationProvider.showDelayNotify(notifyMsg);
        }
    }
}
