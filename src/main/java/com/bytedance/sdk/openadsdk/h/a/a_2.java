/*
 * Forwards the bridge call "getNetworkData" and its JSON arguments to a core object of type x,
 * which it holds only weakly. If that core has been collected, the call ends through c() instead.
 * The static a registers the name on a registry with a factory that builds a new a_2 around the
 * same core.
 */
package com.bytedance.sdk.openadsdk.h.a;

import androidx.annotation.NonNull;

import com.bytedance.sdk.component.a.d_2;
import com.bytedance.sdk.component.a.f_2;
import com.bytedance.sdk.component.a.r_2;
import com.bytedance.sdk.openadsdk.core.x;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 处理 JSB "getNetworkData" 调用
 */
public class a_2 extends d_2<JSONObject, JSONObject> {

    private final WeakReference<x> a;

    public a_2(x core) {
        a = new WeakReference<>(core);
    }

    @Override
    protected void a(@NonNull JSONObject args, @NonNull f_2 callback) throws Exception {
        x core = a.get();
        if (core == null) {
            c();
            return;
        }
        // The anonymous callback subclass overrides nothing, so the core receives an instance with
        // only inherited behaviour.
        core.a(args, new com.bytedance.sdk.openadsdk.i.c_2() {
        });
    }

    @Override
    protected void d() {

    }

    public static void a(r_2 registry, x core) {
        registry.a(
                "getNetworkData",
                new d_2.b_2() {
                    @Override
                    public d_2 a() {
                        return new a_2(core);
                    }
                }
        );
    }
}
