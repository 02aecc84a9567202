// Stand-in for the Pangle SDK (com.bytedance.sdk) internals that the JS-bridge handlers in
// src/main/java/com/bytedance/sdk/openadsdk/h/a use: the SDK's log.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public class l_2 {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
