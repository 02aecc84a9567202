// Stand-in for the AppsFlyer SDK: result of a request.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int error, String errorDescription);
}
