/*
 * Turns scanCode into either a String path, for a given width and height, or an Android Bitmap of
 * a given size.
 */
package com.common.route.qrcode;

import android.graphics.Bitmap;

import provider.PlatformBase;

public interface QRCodeProvider extends PlatformBase {
    String getPathQRCode(String scanCode, int width, int height);

    Bitmap Create2DCode(String scanCode, int size);
}
