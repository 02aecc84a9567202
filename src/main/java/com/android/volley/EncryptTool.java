package com.android.volley;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request encryption: a random 16-character AES key per request, which travels in the
 * csrf-token header; the body (and for the legacy client the URL path) is AES/ECB with PKCS7
 * padding under that key, in Base64.
 */
public class EncryptTool {
    /**
     * 62 letters and digits, each one UTF-8 byte, so 16 picks make a 16-byte AES-128 key.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String getRandomKey() {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    private static byte[] aes(int mode, byte[] data, String key) throws Exception {
        // Java's PKCS5Padding name covers the 16-byte-block padding called PKCS7 elsewhere; output
        // is whole blocks, e.g. 5 bytes give 16 and 16 bytes give 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must encode to 16, 24 or 32 bytes or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * Base64 (no line breaks) of the AES cipher text; null when the key is not a valid AES key.
     */
    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        try {
            // A null data or key also ends in the catch and gives null.
            return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            VolleyLog.e(e, "encrypt failed");
            return null;
        }
    }

    /**
     * Keeps scheme, host and port, and replaces path and query by one URL-safe Base64 segment of
     * their cipher text, so "http://h:1/a/b.do?x=1" becomes "http://h:1/&lt;cipher&gt;".
     */
    public static String getEncryptUrlPathFromOrigin(String url, String key) {
        Uri uri = Uri.parse(url);
        // A URL without a path encrypts just its query, or an empty string.
        String pathAndQuery = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            pathAndQuery += "?" + uri.getEncodedQuery();
        }
        try {
            byte[] cipher = aes(Cipher.ENCRYPT_MODE, pathAndQuery.getBytes(StandardCharsets.UTF_8), key);
            // URL-safe letters and no padding keep '/', '+' and '=' out, so the cipher text stays
            // one path segment.
            String segment = Base64.encodeToString(cipher, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/" + segment;
        } catch (Exception e) {
            VolleyLog.e(e, "encrypt url failed");
            // On any failure the original URL is returned unchanged and unencrypted.
            return url;
        }
    }
}
