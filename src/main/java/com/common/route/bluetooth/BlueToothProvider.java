/*
 * Covers a connection's course: init with a Context, scan or cancel, connect by index, send and
 * read byte arrays, and disconnect. connectBluetooth and sendMessage return a boolean.
 */
package com.common.route.bluetooth;

import android.content.Context;
import android.content.Intent;

import provider.PlatformBase;

public interface BlueToothProvider extends PlatformBase {
    void init(Context context);

    void createBluetoothConnect();

    String getConnectionDevices();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    byte[] getMessage(int byteOffset);

    void scanDevices();

    void scanDevicesCancle();

    boolean connectBluetooth(int index);

    boolean sendMessage(byte[] args);

    String getBluetoothName();

    void disconnect();
}
