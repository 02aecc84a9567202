/*
 * Callback with no-argument success and error notifications for a query.
 */
package com.common.common;

public interface QueryCallback {
    void onSuccess();

    void onError();
}
