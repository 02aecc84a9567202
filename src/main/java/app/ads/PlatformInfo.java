/*
 * Extends PlatformBase with queries for an ad SDK's version and description.
 */
package app.ads;

import provider.PlatformBase;

public interface PlatformInfo extends PlatformBase {
    /**
     * 获取的广告SDK的版本号
     */
    String getPlatformVersion();

    /**
     * 获取广告SDK版本的信息
     */
    String getPlatformMessage();
}
