/*
 * Offers a selector-chain comparator (later selectors only break ties of earlier ones), natural
 * ordering, and a three-way compare in which null sorts before any value.
 */
package comparator;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

// Hands each comparison to kotlin.comparisons.
class ComparatorImpl {

    @SafeVarargs
    static <C> Comparator<C> compoundComparator(Function1<? super C, ? extends Comparable<?>>... selectors) {
        return ComparisonsKt.compareBy(selectors);
    }

    static <T extends Comparable<T>> Comparator<T> defaultComparator() {
        return ComparisonsKt.naturalOrder();
    }

    static <T extends Comparable<T>> int compare(T a, T b) {
        return ComparisonsKt.compareValues(a, b);
    }
}
