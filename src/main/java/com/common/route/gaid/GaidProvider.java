/*
 * Declares a String getter and an init call with no arguments.
 */
package com.common.route.gaid;

import provider.PlatformBase;

public interface GaidProvider extends PlatformBase {
    String getGAID();

    void initGaid();
}
