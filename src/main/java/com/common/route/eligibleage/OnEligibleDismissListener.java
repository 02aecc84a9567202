/*
 * Single-method listener with no arguments, so it can be given as a lambda.
 */
package com.common.route.eligibleage;

public interface OnEligibleDismissListener {
    void onEligibleDismiss();
}
