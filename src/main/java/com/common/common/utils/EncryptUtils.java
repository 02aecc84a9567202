package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers for the server payloads: requests send ENCODE_DATA (encode) with a sign (sign), and
 * encrypted replies are read with decrypt. Text is Base64; a key is its UTF-8 bytes, cut or
 * zero-padded to 16; with an iv the mode is CBC, without one ECB.
 */
public class EncryptUtils {
    private static final String DATA_KEY = "YOUR_AES_KEY_16B";
    private static final String DATA_IV = "0000000000000000";

    private static byte[] keyBytes(String key) {
        // Every key becomes exactly 16 bytes, so AES-128 is always used, and keys that differ only
        // after byte 16 act alike. A cut can split a multi-byte UTF-8 character.
        byte[] bytes = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, bytes, 0, Math.min(given.length, bytes.length));
        return bytes;
    }

    private static byte[] aes(int mode, byte[] data, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes(key), "AES");
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The iv is fitted to 16 bytes in the same way as a key, which matches the AES block
            // size.
            cipher.init(mode, keySpec, new IvParameterSpec(keyBytes(iv)));
        }
        // A wrong key, a wrong iv or damaged data makes doFinal throw; each caller decides whether
        // that becomes null or propagates.
        return cipher.doFinal(data);
    }

    private static byte[] encrypt(byte[] data, String key, String iv) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) throws Exception {
        return aes(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /**
     * The plain text of a Base64 cipher text; null when it does not decrypt. Padding makes every
     * cipher text at least one block long, so an empty text is not one.
     */
    public static String decrypt(String text, String key, String iv) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            if (data.length == 0) {
                return null;
            }
            // Decrypted bytes that are not valid UTF-8 are replaced rather than rejected.
            return new String(decrypt(data, key, iv), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.error("COM-EncryptUtils", "decrypt failed: " + e.getMessage());
            return null;
        }
    }

    public static byte[] decryptToBytes(String text) throws Exception {
        // Unlike the String overload, failures propagate to the caller instead of giving null.
        return decrypt(Base64.decode(text, Base64.DEFAULT), DATA_KEY, DATA_IV);
    }

    /**
     * The request payload as the server takes it in ENCODE_DATA.
     */
    public static String encode(String data) {
        try {
            // NO_WRAP keeps the Base64 on one line. Any failure, a null data included, gives "".
            return Base64.encodeToString(encrypt(data.getBytes(StandardCharsets.UTF_8), DATA_KEY, DATA_IV), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.error("COM-EncryptUtils", "encode failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the payload followed by the data key.
     */
    public static String sign(String data) {
        try {
            // The digest covers the data and then the key, with no separator between them.
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + DATA_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff keeps negative bytes from printing as ffffffxx. Each byte gives two
                // digits, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
