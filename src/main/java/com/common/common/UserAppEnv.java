/*
 * Routes app-wide calls either to this class's native methods or to com.google.UserAppEnv. Each
 * Helper method checks the app type: SDK builds call the native method on this instance, and all
 * others forward the same arguments to the object returned by com.google.UserAppEnv.getAppEnv().
 * The static getters and initStaticLibrary always forward to com.google.UserAppEnv.
 */
package com.common.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {
    static UserAppEnv appJni = null;
    public static Context appContext;

    public static final String TAG = "COM-UserAppEnv";


    public java.lang.Object jniCallHelper(java.lang.String methodName, java.lang.Object data) {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return jniCall(methodName, data);
        } else {
            return com.google.UserAppEnv.getAppEnv().jniCall(methodName, data);
        }
    }
    public java.lang.Object sendAndRecvByClientHelper(java.lang.String serverIP, java.lang.String serverPort, java.lang.String actName, int sendType) {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return sendAndRecvByClient(serverIP, serverPort, actName, sendType);
        } else {
            return com.google.UserAppEnv.getAppEnv().sendAndRecvByClient(serverIP, serverPort, actName, sendType);
        }
    }

    public java.lang.Object sendDataByClientHelper(java.lang.String serverIP, java.lang.String serverPort, java.lang.String actName, int sendType) {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return sendDataByClient(serverIP, serverPort, actName, sendType);
        } else {
            return com.google.UserAppEnv.getAppEnv().sendDataByClient(serverIP, serverPort, actName, sendType);
        }
    }


    /**
     * Returns the com.google.UserAppEnv instance, not an instance of this class. Being
     * synchronized static, it locks on this class's Class object.
     */
    public synchronized static com.google.UserAppEnv getAppEnv() {
        return com.google.UserAppEnv.getAppEnv();
    }

    /**
     * These native methods are linked to a loaded native library on first call. Without that
     * library they throw UnsatisfiedLinkError, which the SDK branches above would pass on to their
     * callers.
     */
    public native java.lang.Object jniCall(java.lang.String methodName, java.lang.Object data);
    public native java.lang.String sendAndRecvByClient(java.lang.String serverIP, java.lang.String serverPort, java.lang.String actName, int sendType);
    public native boolean sendDataByClient(java.lang.String serverIP, java.lang.String serverPort, java.lang.String actName, int sendType);


    public static Context getAppMain() {
        return com.google.UserAppEnv.getAppMain();
    }


    public static void initStaticLibrary(android.content.Context context) {
        com.google.UserAppEnv.initStaticLibrary(context);
    }

    /**
     * AssetManager加载APK的某个资源
     **/
    public static AssetManager getAssetManager(){
        return com.google.UserAppEnv.getAssetManager();
    }
}
