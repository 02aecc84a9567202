/*
 * Exposes the comparator helpers as public static methods, while the classes it extends stay
 * package-private.
 */
package comparator;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Static entry points that delegate to ComparatorImpl.
public final class Comparators extends ComparatorBase {

    /**
     * Takes one or more key extractors and passes the vararg array on as is.
     */
    @NotNull
    public static <C> Comparator<C> compoundComparator(
            @NotNull Function1<? super C, ? extends Comparable<?>>... function) {
        return ComparatorImpl.compoundComparator(function);
    }

    @NotNull
    public static <T extends Comparable<T>> Comparator<T> defaultComparator() {
        return ComparatorImpl.defaultComparator();
    }

    /**
     * Both arguments may be null; how a null is ordered is left to ComparatorImpl.compare.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> int compare(@Nullable T o1, @Nullable T o2) {
        return ComparatorImpl.compare(o1, o2);
    }
}
