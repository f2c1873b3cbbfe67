package app.progression;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

/**
 * Range and comparison helpers behind ProgressionsKt; the ranges are those of kotlin.ranges.
 */
public class ProgressionUtils {

    /**
     * Clamps into [minimumValue, maximumValue]; throws IllegalArgumentException when the minimum
     * exceeds the maximum.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** from, from+1, … to-1; empty when to is not above from. */
    public static IntProgression until(int from, int to) {
        return RangesKt.until(from, to);
    }

    public static long maxOf(long a, long b) {
        return Math.max(a, b);
    }

    public static int minOf(int a, int b) {
        return Math.min(a, b);
    }

    public static int maxOf(int a, int b) {
        return Math.max(a, b);
    }

    public static long minOf(long a, long b) {
        return Math.min(a, b);
    }

    /** The same first value with a new step; a progression going down keeps going down. */
    public static IntProgression step(IntProgression progression, int step) {
        // step must be positive; zero or a negative step throws IllegalArgumentException.
        return RangesKt.step(progression, step);
    }

    /** from, from-1, … to; empty when to is above from. */
    public static IntProgression downTo(int from, int to) {
        // downTo(5, 2) gives 5, 4, 3, 2.
        return RangesKt.downTo(from, to);
    }
}
