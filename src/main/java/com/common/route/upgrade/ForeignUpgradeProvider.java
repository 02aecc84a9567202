/*
 * PlatformBase contract for an update entrance: whether to show it, plus two dialogs, one of them
 * needing a Context.
 */
package com.common.route.upgrade;

import android.content.Context;

import provider.PlatformBase;

public interface ForeignUpgradeProvider extends PlatformBase {
    boolean checkShowUpdateEntrance();

    void showConfigDialog(Context context);

    void showClickDialog();
}
