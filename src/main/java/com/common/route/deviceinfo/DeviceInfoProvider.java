package com.common.route.deviceinfo;

import provider.PlatformBase;

/**
 * Declares fifteen String getters and one boolean, isNetworkRoaming. Every method takes no
 * arguments, so callers read each device or network value with its own call.
 */
public interface DeviceInfoProvider extends PlatformBase {
    String getDeviceId();

    String getLine1Number();

    String getSubscriberId();

    String getNetworkOperatorName();

    boolean isNetworkRoaming();

    String getOsCountryCode();

    String getAndroidId();

    String getHardwareSerialNumber();

    String getReceivedSignalStrengthIndicator();

    String getBasicServiceSetID();

    String getServiceSetID();

    String getSimSerialNumber();

    String getSimOperator();

    String getSimOperatorName();

    String getMac();

    String getIpAddress();
}
