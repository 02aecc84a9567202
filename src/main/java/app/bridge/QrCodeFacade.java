/*
 * Produces QR codes through a QRCodeProvider fetched from ServiceManager on each call:
 * getQrCodePath yields a path string and createQrCode a Bitmap. Without a provider the path is an
 * empty string but the Bitmap is null, so the two results need different checks.
 */
package app.bridge;

import android.graphics.Bitmap;

import app.core.ServiceManager;

import com.common.route.qrcode.QRCodeProvider;

public class QrCodeFacade {

    public static String getQrCodePath(String sScanCode, int width, int height) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final QRCodeProvider qrCodeProvider = serviceManager.getSingleProvider(QRCodeProvider.class);

        if (qrCodeProvider != null) {
            return qrCodeProvider.getPathQRCode(sScanCode, width, height);
        }
        return "";
    }

    public static Bitmap createQrCode(String sScanCode, int size) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final QRCodeProvider qrCodeProvider = serviceManager.getSingleProvider(QRCodeProvider.class);

        if (qrCodeProvider != null) {
            return qrCodeProvider.Create2DCode(sScanCode, size);
        }
        return null;
    }
}
