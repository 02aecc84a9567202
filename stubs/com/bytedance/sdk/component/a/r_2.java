// Stand-in for the Pangle SDK (com.bytedance.sdk) internals that the JS-bridge handlers in
// src/main/java/com/bytedance/sdk/openadsdk/h/a use: the registry of bridge method names.
package com.bytedance.sdk.component.a;

import java.util.HashMap;
import java.util.Map;

public class r_2 {
    private final Map<String, d_2.b_2> factories = new HashMap<>();

    public r_2 a(String name, d_2.b_2 factory) {
        factories.put(name, factory);
        return this;
    }

    public d_2.b_2 get(String name) {
        return factories.get(name);
    }
}
