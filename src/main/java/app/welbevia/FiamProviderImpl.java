/*
 * Passes three controls to the FirebaseInAppMessaging singleton: turning message display on or
 * off, logging message clicks, and firing a named trigger event for campaigns.
 */
package app.welbevia;

import com.common.common.utils.LogUtils;
import com.common.route.statistic.firebase.FIAMProvider;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * FIAM服务: Firebase In-App Messaging 的开关、点击监听和触发事件
 */
public class FiamProviderImpl implements FIAMProvider {
    private static final String TAG = "COM-FIAM";

    @Override
    public void setMessageOpenState(boolean state) {
        // The flag is inverted: setMessageOpenState(true) calls setMessagesSuppressed(false),
        // which lets messages show, while false suppresses them.
        LogUtils.debug(TAG, "setMessagesSuppressed " + !state);
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!state);
    }

    @Override
    public void registerFIAMListener() {
        // Each call adds a new listener instance, and the listener only logs the campaign id and
        // the action URL; a null action logs an empty URL.
        FirebaseInAppMessaging.getInstance().addClickListener(new FirebaseInAppMessagingClickListener() {
            @Override
            public void messageClicked(InAppMessage inAppMessage, Action action) {
                LogUtils.debug(TAG, "messageClicked campaign:" + inAppMessage.getCampaignId()
                        + " url:" + (action == null ? "" : action.getActionUrl()));
            }
        });
    }

    @Override
    public void triggerEvent(String eventName) {
        LogUtils.debug(TAG, "triggerEvent " + eventName);
        FirebaseInAppMessaging.getInstance().triggerEvent(eventName);
    }
}
