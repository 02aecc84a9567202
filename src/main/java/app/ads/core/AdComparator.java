/*
 * Declares one check, areEqual, comparing two non-null AdLogger values pInAd and pToServeAd.
 */
package app.ads.core;

import org.jetbrains.annotations.NotNull;

public interface AdComparator {

    boolean areEqual(@NotNull AdLogger pInAd, @NotNull AdLogger pToServeAd);
}
