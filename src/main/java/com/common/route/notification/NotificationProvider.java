/*
 * Declares a boolean state getter plus cancel and delayed-show calls keyed by strings.
 */
package com.common.route.notification;

import provider.PlatformBase;

public interface NotificationProvider extends PlatformBase {
    boolean getNotifyOpenState();

    void cancelCurNotify(String notifyId);

    void showDelayNotify(String notifyMsg);
}
