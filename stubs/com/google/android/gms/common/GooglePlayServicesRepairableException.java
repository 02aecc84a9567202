// Stand-in for Google Play services (base): thrown when Play services need an update.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        // The status code is dropped here; the real exception keeps it.
        super(message);
    }
}
