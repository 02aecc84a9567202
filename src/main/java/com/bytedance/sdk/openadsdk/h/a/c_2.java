/*
 * Handles the bridge call "newClickEvent" by passing the JSON arguments to c(args) on a weakly
 * held core x, or by calling c() when that core has been collected. The static a registers the
 * name on a registry with a factory that returns a new c_2 for the same core.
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
 * 处理 JSB "newClickEvent" 调用
 */
public class c_2 extends d_2<JSONObject, JSONObject> {

    private final WeakReference<x> a;

    public c_2(x core) {
        a = new WeakReference<>(core);
    }

    @Override
    protected void a(@NonNull JSONObject args, @NonNull f_2 callback) throws Exception {
        x core = a.get();
        if (core == null) {
            c();
            return;
        }
        core.c(args);
    }

    @Override
    protected void d() {

    }

    public static void a(r_2 registry, x core) {
        registry.a(
                "newClickEvent",
                new d_2.b_2() {
                    @Override
                    public d_2 a() {
                        return new c_2(core);
                    }
                }
        );
    }
}
