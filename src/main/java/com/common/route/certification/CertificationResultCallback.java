/*
 * Single-method callback taking two booleans, so it can be written as a lambda.
 */
package com.common.route.certification;

public interface CertificationResultCallback {
    void onResult(boolean first, boolean second);
}
