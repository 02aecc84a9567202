package com.common.common.managers;

/**
 * Result of the privacy agreement dialog: 1 agreed, 0 declined.
 */
public interface PrivacyDelegate {
    /**
     * Act on resultCode (1 or 0); msg is text only.
     */
    void onComplete(int resultCode, String msg);
}
