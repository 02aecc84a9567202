/*
 * Declares two methods with no arguments, so this interface cannot be written as a lambda.
 */
package com.common.route.logcat;

public interface LogcatManagerCallback {
    void onCheckSuccess();

    void onCheckFail();
}
