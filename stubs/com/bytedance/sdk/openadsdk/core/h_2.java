// Stand-in for the Pangle SDK (com.bytedance.sdk) internals that the JS-bridge handlers in
// src/main/java/com/bytedance/sdk/openadsdk/h/a use: the SDK's global state.
package com.bytedance.sdk.openadsdk.core;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 b() {
        return INSTANCE;
    }

    public void q() {
    }
}
