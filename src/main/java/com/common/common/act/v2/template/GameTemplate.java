/*
 * The game page template: setNotifyState hands it the state hook and onDetachedFromActivity drops
 * it, the pre* hooks are empty points for subclasses to fill, and getAct() returns whatever
 * activity ActManager currently holds.
 */
package com.common.common.act.v2.template;

import android.app.Activity;
import android.os.Bundle;

import com.common.common.act.v2.ActManager;

import app.ui.ViewActions;

/**
 * The game page. It is prepared while the welcome page still shows (preInit, preOnCreate...).
 */
public class GameTemplate implements ActTemplate {
    protected ViewActions notifyState;

    public void setNotifyState(ViewActions notifyState) {
        this.notifyState = notifyState;
    }

    public void onDetachedFromActivity() {
        notifyState = null;
    }

    public void preInit() {
    }

    public void preOnCreateBeforeSuper(Bundle savedInstanceState) {
    }

    public void preOnCreate(Bundle savedInstanceState) {
    }

    @Override
    public Activity getAct() {
        return ActManager.getInstance().getActivity();
    }
}
