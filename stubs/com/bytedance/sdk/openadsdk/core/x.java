// Stand-in for the Pangle SDK (com.bytedance.sdk) internals that the JS-bridge handlers in
// src/main/java/com/bytedance/sdk/openadsdk/h/a use: the web page's core, which answers the bridge
// calls; this one has no page and does nothing.
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.i.c_2;

import org.json.JSONObject;

public class x {
    public void a(JSONObject args, c_2 callback) {
    }

    public void c(JSONObject clickEvent) {
    }

    public void g() {
    }
}
