/*
 * Generic single-method callback that passes one result value to the caller.
 */
package com.common.common.utils;

public interface ResultCallback<T> {
    void onResult(T object);
}
