package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Backend side of the native library stand-in (com.google.UserAppEnv): undoes jniCall("3", text).
 */
public final class NativeCodec {
    private static final byte[] KEY = "NativeStandInKey".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = new byte[16];

    private NativeCodec() {
    }

    /** The plain text of a jniCall("3", text) result, or null when it is not one. */
    public static String decode(String encoded) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
