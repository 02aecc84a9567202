/*
 * Single-method callback that reports completion with an integer result code.
 */
package com.common.common.utils;

public interface CompletionCallback {
    void onComplete(int retCode);
}
