package app.compare;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparisons of Comparable values as kotlin.comparisons makes them: null sorts before any value.
 */
class ComparatorHelper {
    /**
     * Two nulls compare equal; a null compares below any value.
     */
    public static <T extends Comparable<?>> int compare(T x, T y) {
        return ComparisonsKt.compareValues(x, y);
    }

    public static <E extends Comparable<E>> Comparator<E> naturalOrder() {
        return ComparisonsKt.naturalOrder();
    }
}
