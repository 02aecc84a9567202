// Stand-in for the app's native library (the JNI side of com.google.UserAppEnv, loaded from a .so in
// the real app): jniCall("3", text) encrypts a request body, which the backend stand-in
// (backend.NativeCodec) decrypts; the socket calls send to the given host and port.
package com.google;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UserAppEnv {
    /** Key and IV shared with the backend stand-in. */
    static final byte[] KEY = "NativeStandInKey".getBytes(StandardCharsets.UTF_8);
    static final byte[] IV = new byte[16];

    private static UserAppEnv appEnv;
    private static Context appMain;

    public static synchronized UserAppEnv getAppEnv() {
        if (appEnv == null) {
            appEnv = new UserAppEnv();
        }
        return appEnv;
    }

    public static void initStaticLibrary(Context context) {
        appMain = context.getApplicationContext();
    }

    public static Context getAppMain() {
        return appMain;
    }

    public static AssetManager getAssetManager() {
        return appMain == null ? null : appMain.getAssets();
    }

    /** Operation "3" encrypts the text (AES/CBC, Base64); other operations are not in this library. */
    public String jniCall(String methodName, Object data) {
        if (!"3".equals(methodName) || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] out = cipher.doFinal(String.valueOf(data).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    public String sendAndRecvByClient(String serverIP, String serverPort, String actName, int sendType) {
        try (Socket socket = open(serverIP, serverPort)) {
            OutputStream os = socket.getOutputStream();
            os.write(actName.getBytes(StandardCharsets.UTF_8));
            os.flush();
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public boolean sendDataByClient(String serverIP, String serverPort, String actName, int sendType) {
        try (Socket socket = open(serverIP, serverPort)) {
            socket.getOutputStream().write(actName.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Socket open(String host, String port) throws Exception {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 5000);
        socket.setSoTimeout(5000);
        return socket;
    }
}
