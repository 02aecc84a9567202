package com.pay;

/**
 * The pay constants of this build, read by name through ConstantReader.getPayConstant.
 * GOOGLE_PUBLIC_KEY is the app's Base64 Google Play public key; this build has none, so every
 * purchase fails the signature check until the key is set.
 */
public class PayConstant {
    /**
     * Public, static and non-final; ConstantReader finds it by this exact name.
     */
    public static String GOOGLE_PUBLIC_KEY = "";
}
