package com.common.route.statistic.firebase;

import provider.PlatformBase;

/**
 * Firebase In-App Messaging: whether messages may show, the click listener, and the events that
 * trigger campaigns.
 */
public interface FIAMProvider extends PlatformBase {

    void setMessageOpenState(boolean state);

    void registerFIAMListener();

    void triggerEvent(String eventName);
}
