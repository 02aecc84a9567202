/*
 * Computes the last element that an arithmetic progression actually reaches when it runs from a
 * start toward an end with a given step, in int and long versions. The public methods pull the end
 * back to the nearest value congruent to the start modulo the step. The modular helpers keep every
 * intermediate value within range.
 */
package progression;

import kotlin.PublishedApi;

public final class ProgressionUtils {
    private static final long progressionDiffLong(long value, long value2, long l) {
        return ProgressionUtils.positiveModLong(ProgressionUtils.positiveModLong(value, l) - ProgressionUtils.positiveModLong(value2, l), l);
    }

    /**
     * Returns n mod n2 in the range 0 to n2 minus 1 for positive n2; for example, -7 % 3 is -1,
     * which is shifted to 2.
     */
    private static final int positiveModInt(int n, int n2) {
        int n3;
        n = n3 = n % n2;
        if (n3 < 0) {
            n = n3 + n2;
        }
        return n;
    }

    private static final long positiveModLong(long l, long l2) {
        long l3;
        l = l3 = l % l2;
        if (l3 < 0L) {
            l = l3 + l2;
        }
        return l;
    }

    /**
     * Computes (n - n2) mod n3 from operands that are already reduced. Their difference lies
     * strictly between -n3 and n3, so it can't overflow even when n - n2 would.
     */
    private static final int progressionDiffInt(int n, int n2, int n3) {
        return ProgressionUtils.positiveModInt(ProgressionUtils.positiveModInt(n, n3) - ProgressionUtils.positiveModInt(n2, n3), n3);
    }

    @PublishedApi
    public static final long getProgressionLastLong(long l, long l2, long l3) {
        // The long version follows the same rules as getProgressionLastInt, and a zero step throws
        // IllegalArgumentException.
        if (l3 > 0L) {
            if (l < l2) {
                l2 -= ProgressionUtils.progressionDiffLong(l2, l, l3);
            }
            return l2;
        }
        if (l3 < 0L) {
            if (l > l2) {
                l2 += ProgressionUtils.progressionDiffLong(l, l2, -l3);
            }
            return l2;
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    @PublishedApi
    public static final int getProgressionLastInt(int n, int n2, int n3) {
        // With step 3 from 1 to 9: positiveMod(9,3)=0 and positiveMod(1,3)=1, so the difference is
        // -1 mod 3 = 2 and the last element is 7. When start is not below end, the end is returned
        // unchanged.
        if (n3 > 0) {
            if (n < n2) {
                n2 -= ProgressionUtils.progressionDiffInt(n2, n, n3);
            }
            return n2;
        }
        // A negative step walks downward: start 10, end 2, step -3 gives (10 - 2) mod 3 = 2, so
        // the last element is 4.
        if (n3 < 0) {
            if (n > n2) {
                n2 += ProgressionUtils.progressionDiffInt(n, n2, -n3);
            }
            return n2;
        }
        throw new IllegalArgumentException("Step is zero.");
    }
}
