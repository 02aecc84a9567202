package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server side of the app's reply decryption (com.common.common.utils.EncryptUtils.decrypt): Base64
 * of AES/PKCS5, the key and the iv being their UTF-8 bytes cut or zero-padded to 16; CBC with an
 * iv, ECB without one.
 */
public final class ServerCipher {

    private ServerCipher() {
    }

    private static byte[] bytes16(String s) {
        byte[] out = new byte[16];
        byte[] given = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, out, 0, Math.min(given.length, out.length));
        return out;
    }

    public static String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"));
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
        }
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
