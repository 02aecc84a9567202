/*
 * Callback through which an upgrade dialog passes back an int result.
 */
package com.common.route.upgrade;

public interface IUpgradeCallBack {
    void showDialogCallback(int result);
}
