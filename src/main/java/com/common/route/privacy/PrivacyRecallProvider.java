/*
 * Declares a boolean query and a void call with no arguments.
 */
package com.common.route.privacy;

import provider.PlatformBase;

public interface PrivacyRecallProvider extends PlatformBase {
    boolean showPrivacyRecall();

    void openPrivacyRecallAct();
}
