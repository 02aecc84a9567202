package com.common.ad;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Google Play purchase: its JSON must carry a SHA1withRSA signature made with the private
 * key that belongs to the app's Base64 public key. Anything missing or malformed fails the check.
 */
public class SignatureVerifier {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // A null or empty key, data or signature returns false without throwing.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        byte[] signatureBytes;
        // A key or signature that fails to decode throws IOException instead of returning false,
        // so callers must handle both.
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (Exception e) {
            throw new IOException("Invalid key or signature: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the JSON exactly as received, so any
            // reformatting makes it fail.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(signatureBytes);
        } catch (Exception e) {
            // Any failure inside the check itself counts as a mismatch.
            return false;
        }
    }
}
