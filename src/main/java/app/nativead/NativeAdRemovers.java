/*
 * Builds q_2 objects as lambdas that pass a fixed ad to its listener's onRemove. One factory takes
 * a FiveAdNative and the other a FiveAdCustomLayout.
 */
package app.nativead;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.FiveAdNativeEventListener;
import com.five_corp.ad.internal.q_2;

public final class NativeAdRemovers {
    @NonNull
    public static q_2 createNativeRemover(
            @NonNull final FiveAdNativeEventListener listener,
            @NonNull final FiveAdNative fan
    ) {
        // The listener and ad are captured when the lambda is created, so every call reports the
        // same ad.
        return () -> listener.onRemove(fan);
    }

    @NonNull
    public static q_2 createCustomLayoutRemover(
            @NonNull final FiveAdCustomLayoutEventListener listener,
            @NonNull final FiveAdCustomLayout fan
    ) {
        return () -> listener.onRemove(fan);
    }
}
