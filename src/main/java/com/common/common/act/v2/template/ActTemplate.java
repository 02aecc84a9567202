/*
 * Gives a page a say in each activity callback: ActManager passes the callback's arguments plus a
 * ValueProvider, and calling getValue() on it runs the activity's own handling. Each default calls
 * it straight away, so a page that overrides nothing behaves like the plain activity. An override
 * can add work before or after that call, and leaving the call out means the activity's own
 * handling for that callback does not run.
 */
package com.common.common.act.v2.template;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.ui.ActivityHost;
import app.ui.ValueProvider;

/**
 * A page that runs inside the agent activity. ActManager forwards each activity callback with the
 * activity's own handling in a ValueProvider; by default a template just lets it run.
 */
public interface ActTemplate extends ActivityHost {

    /**
     * Code an override places before getValue() runs before the activity's own creation step, and
     * code after it runs once that step has finished.
     */
    default void onCreate(Bundle savedInstanceState, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onStart(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onRestart(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onResume(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onPause(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onStop(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onDestroy(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onNewIntent(Intent intent, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    /**
     * An override that handles back itself and skips getValue() keeps the activity's default back
     * handling from running.
     */
    default void onBackPressed(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onLowMemory(ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onTrimMemory(int level, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onConfigurationChanged(Configuration newConfig, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onWindowFocusChanged(boolean hasFocus, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onPointerCaptureChanged(boolean hasCapture, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    /**
     * A page that keeps extra state puts it into outState here, next to the saving that getValue()
     * runs.
     */
    default void onSaveInstanceState(Bundle outState, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    default void onRestoreInstanceState(Bundle savedInstanceState, ValueProvider<Object> valueProvider) {
        valueProvider.getValue();
    }

    /**
     * The Boolean from getValue() is unboxed on return, so the provider must not yield null; the
     * value returned tells Android whether the event was handled.
     */
    default boolean dispatchTouchEvent(MotionEvent ev, ValueProvider<Boolean> valueProvider) {
        return valueProvider.getValue();
    }

    default boolean dispatchKeyEvent(KeyEvent event, ValueProvider<Boolean> valueProvider) {
        return valueProvider.getValue();
    }

    default boolean onKeyDown(int keyCode, KeyEvent event, ValueProvider<Boolean> valueProvider) {
        return valueProvider.getValue();
    }

    default boolean onKeyUp(int keyCode, KeyEvent event, ValueProvider<Boolean> valueProvider) {
        return valueProvider.getValue();
    }

    default boolean onTouchEvent(MotionEvent event, ValueProvider<Boolean> valueProvider) {
        return valueProvider.getValue();
    }

    default boolean onGenericMotionEvent(MotionEvent event, ValueProvider<Boolean> valueProvider) {
        return valueProvider.getValue();
    }
}
