/*
 * Fallback PlatformInfo that returns a fixed missing-SDK-info message and the version 0.0.
 */
package provider.register;

import app.ads.PlatformInfo;

public final class DefaultPlatformInfo implements PlatformInfo {

    @Override
    public String getPlatformMessage() {
        return "SDK信息缺失";
    }

    @Override
    public String getPlatformVersion() {
        return "0.0";
    }
}
