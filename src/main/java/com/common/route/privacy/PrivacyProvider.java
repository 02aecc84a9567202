/*
 * Declares a single boolean query with no arguments.
 */
package com.common.route.privacy;

import provider.PlatformBase;

public interface PrivacyProvider extends PlatformBase {

    boolean isAgreePrivacy();
}
