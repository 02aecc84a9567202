// Stand-in for the Five ad SDK's internal callback type that app/nativead/NativeAdRemovers builds.
package com.five_corp.ad.internal;

public interface q_2 {
    void a();
}
