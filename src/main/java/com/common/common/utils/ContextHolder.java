/*
 * Returns the weakly held Context, or null when no reference is stored or the Context has been
 * collected.
 */
package com.common.common.utils;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextHolder {
	private static WeakReference<Context> contextRef;

    public static Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        } else {
            return null;
        }
    }

}
