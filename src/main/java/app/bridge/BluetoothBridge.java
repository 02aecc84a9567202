/*
 * Static pass-through from callers to the BlueToothProvider registered with ServiceManager. Each
 * method repeats the lookup on every call, so no provider reference is cached and a provider
 * registered later is picked up. When the lookup returns null, void calls do nothing, and value
 * calls fall back to an empty string, an empty byte array or false. This class enforces no order
 * among init, scanDevices, connectBluetooth, sendMessage and disconnect.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;

import app.core.ServiceManager;
import com.common.route.bluetooth.BlueToothProvider;

public class BluetoothBridge {
    public static void createConnect() {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            provider.createBluetoothConnect();
        }
    }

    public static String getConnectionDevices() {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            return provider.getConnectionDevices();
        }
        // Without a provider the result is an empty string, not null, which matches the fallback
        // of getBluetoothName.
        return "";
    }

    /**
     * Forwards every activity result unchanged; there is no filtering by requestCode here, so the
     * provider sees each result passed in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * byteOffset is forwarded as given; no range check is done here.
     */
    public static byte[] getMessage(int byteOffset) {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            return provider.getMessage(byteOffset);
        }
        // The no-provider result is a zero-length array rather than null.
        return new byte[]{};
    }

    public static void cancelScan() {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            // The bridge exposes the provider's scanDevicesCancle under the name cancelScan.
            provider.scanDevicesCancle();
        }
    }

    /**
     * The index is forwarded unchecked; false comes either from a missing provider or from the
     * provider's own result, and callers cannot tell which.
     */
    public static boolean connectBluetooth(int index) {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            return provider.connectBluetooth(index);
        }
        return false;
    }

    public static boolean sendMessage(byte[] args) {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            return provider.sendMessage(args);
        }
        return false;
    }

    public static void init(Context context) {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            provider.init(context);
        }
    }

    public static String getBluetoothName() {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            return provider.getBluetoothName();
        }
        return "";
    }

    public static void scanDevices() {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            provider.scanDevices();
        }
    }

    public static void disconnect() {
        BlueToothProvider provider = ServiceManager.getInstance().getSingleProvider(BlueToothProvider.class);
        if(provider!=null){
            provider.disconnect();
        }
    }
}
