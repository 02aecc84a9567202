package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Backend side of the app's framework encryption (com.android.volley.EncryptTool): a request with
 * useFrameworkEncryption() sends its form as Base64 of AES/ECB/PKCS5 under the 16-character key in
 * its csrf-token header.
 */
public final class FrameworkCodec {

    private FrameworkCodec() {
    }

    /**
     * The request's path: a legacy encrypted request (csrf-token key, one URL-safe Base64 segment
     * of the cipher text of path[?query]) gives its plain path without the query; else as sent.
     */
    public static String path(BackendServer.Call call) {
        String key = call.headers.get("csrf-token");
        String segment = call.path.startsWith("/") ? call.path.substring(1) : call.path;
        if (key == null || key.isEmpty() || segment.isEmpty() || segment.contains("/")) {
            return call.path;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            String plain = new String(cipher.doFinal(Base64.getUrlDecoder().decode(segment)), StandardCharsets.UTF_8);
            int query = plain.indexOf('?');
            return query < 0 ? plain : plain.substring(0, query);
        } catch (Exception e) {
            return call.path;
        }
    }

    /** The request's form: decrypted when it came with a csrf-token key, else as sent. */
    public static Map<String, String> form(BackendServer.Call call) throws Exception {
        String key = call.headers.get("csrf-token");
        if (key == null || key.isEmpty() || call.body.length == 0) {
            return call.form();
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(call.bodyText().trim()));
        return BackendServer.parseForm(new String(plain, StandardCharsets.UTF_8));
    }
}
