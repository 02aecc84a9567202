/*
 * Declares one callback that turns an optional string and an optional Bundle into an optional
 * string.
 */
package app.bundle;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface BundleResolver {
    @Nullable
    String resolve(@Nullable String str, @Nullable Bundle bundle);
}
