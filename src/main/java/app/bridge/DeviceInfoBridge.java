/*
 * Static read-only accessors for device, SIM, network and country identifiers, each fetched from
 * the DeviceInfoProvider registered with ServiceManager. Every method repeats the lookup,
 * null-checks the provider and forwards its value. Nothing is cached, so repeated calls re-query
 * the provider each time. When no provider is registered each method returns an empty string, so
 * callers get the same result for a missing provider as for a provider that itself returns an
 * empty string.
 */
package app.bridge;

import app.core.ServiceManager;
import com.common.route.deviceinfo.DeviceInfoProvider;

public class DeviceInfoBridge {
    /**
     * All eleven accessors share this shape: lookup, null check, delegate, empty-string fallback.
     * A change to the fallback should be made in every one to keep them consistent.
     */
    public static String getDeviceId() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getDeviceId();
        }
        // Only the provider reference is checked, so a null returned by the provider passes
        // straight through to the caller.
        return "";
    }

    public static String getMac() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getMac();
        }
        return "";
    }

    /**
     * This is separate from getSimOperatorName below; each maps to its own provider method.
     */
    public static String getSimOperator() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getSimOperator();
        }
        return "";
    }

    /**
     * Goes to the provider's network operator name, not the SIM operator name read by
     * getSimOperatorName.
     */
    public static String getNetworkOperatorName() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getNetworkOperatorName();
        }
        return "";
    }

    public static String getSimSerialNumber() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getSimSerialNumber();
        }
        return "";
    }

    public static String getAndroidId() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getAndroidId();
        }
        return "";
    }

    public static String getSubscriberId() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getSubscriberId();
        }
        return "";
    }

    public static String getOsCountryCode() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getOsCountryCode();
        }
        return "";
    }

    public static String getIpAddress() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getIpAddress();
        }
        return "";
    }

    public static String getSimOperatorName() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getSimOperatorName();
        }
        return "";
    }

    public static String getHardwareSerialNumber() {
        DeviceInfoProvider deviceInfoProvider = ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class);
        if(deviceInfoProvider!=null){
            return deviceInfoProvider.getHardwareSerialNumber();
        }
        return "";
    }
}
