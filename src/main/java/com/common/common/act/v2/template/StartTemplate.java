package com.common.common.act.v2.template;

import android.app.Activity;

import com.common.common.act.v2.ActManager;

import app.ui.ViewActions;

/**
 * The welcome page of the agent activity; it calls refresh() on its ViewActions to switch to the
 * game page.
 */
public class StartTemplate implements ActTemplate {
    /**
     * Null once detached; check it before calling refresh().
     */
    protected ViewActions notifyState;

    public void setNotifyState(ViewActions notifyState) {
        this.notifyState = notifyState;
    }

    public void onDetachedFromActivity() {
        notifyState = null;
    }

    @Override
    public Activity getAct() {
        // Asks ActManager each time instead of keeping the activity.
        return ActManager.getInstance().getActivity();
    }
}
