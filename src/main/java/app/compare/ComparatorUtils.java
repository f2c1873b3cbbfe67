/*
 * Public facade whose two static methods delegate directly to ComparatorHelper's compare and
 * naturalOrder.
 */
package app.compare;

import java.util.Comparator;

public final class ComparatorUtils extends ComparatorRoot {
    public static <T extends Comparable<?>> int compare(T x, T y) {
        return ComparatorHelper.compare(x, y);
    }

    public static <E extends Comparable<E>> Comparator<E> naturalOrder() {
        return ComparatorHelper.naturalOrder();
    }
}
