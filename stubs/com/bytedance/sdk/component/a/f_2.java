// Stand-in for the Pangle SDK (com.bytedance.sdk) internals that the JS-bridge handlers in
// src/main/java/com/bytedance/sdk/openadsdk/h/a use: the context of one bridge call.
package com.bytedance.sdk.component.a;

public class f_2 {
}
