// Stand-in for the Pangle SDK (com.bytedance.sdk) internals that the JS-bridge handlers in
// src/main/java/com/bytedance/sdk/openadsdk/h/a use: the answer of a network-data request.
package com.bytedance.sdk.openadsdk.i;

public interface c_2 {
}
