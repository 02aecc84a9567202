/*
 * Handles the bridge call "interstitial_webview_close". It first calls q() on the h_2.b()
 * instance. Then, if the weakly held core x still exists, it calls the core's g(); otherwise it
 * logs an error and calls c(). The static a registers the name with a factory producing a new b_2
 * for the same core.
 */
package com.bytedance.sdk.openadsdk.h.a;

import androidx.annotation.NonNull;

import com.bytedance.sdk.component.a.d_2;
import com.bytedance.sdk.component.a.f_2;
import com.bytedance.sdk.component.a.r_2;
import com.bytedance.sdk.component.utils.l_2;
import com.bytedance.sdk.openadsdk.core.h_2;
import com.bytedance.sdk.openadsdk.core.x;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 处理 JSB "interstitial_webview_close" 调用
 */
public class b_2 extends d_2<JSONObject, JSONObject> {

    private final WeakReference<x> a;

    public b_2(x core) {
        a = new WeakReference<>(core);
    }

    @Override
    protected void a(@NonNull JSONObject args, @NonNull f_2 callback) throws Exception {
        // This runs before the core lookup, so it happens even when the core has been collected.
        h_2.b().q();
        x core = a.get();
        if (core == null) {
            l_2.e("DoInterstitialWebViewCloseMethod", "invoke error");
            c();
            return;
        }
        core.g();
    }

    @Override
    protected void d() {

    }

    public static void a(r_2 registry, x core) {
        registry.a(
                "interstitial_webview_close",
                new d_2.b_2() {
                    @Override
                    public d_2 a() {
                        return new b_2(core);
                    }
                }
        );
    }
}
