// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging-display): no
// campaigns are fetched or drawn here; it keeps the suppression switch, the click listeners and the
// events that were triggered while messages were allowed.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private boolean suppressed;
    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private final List<String> triggeredEvents = new ArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void setMessagesSuppressed(Boolean suppressed) {
        this.suppressed = Boolean.TRUE.equals(suppressed);
    }

    public synchronized boolean areMessagesSuppressed() {
        return suppressed;
    }

    public synchronized void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public synchronized List<FirebaseInAppMessagingClickListener> getClickListeners() {
        return new ArrayList<>(clickListeners);
    }

    /** A campaign trigger; while messages are suppressed nothing is shown for it. */
    public synchronized void triggerEvent(String eventName) {
        if (!suppressed) {
            triggeredEvents.add(eventName);
        }
    }

    public synchronized List<String> getTriggeredEvents() {
        return new ArrayList<>(triggeredEvents);
    }
}
