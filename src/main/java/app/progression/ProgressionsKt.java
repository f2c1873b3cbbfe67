/*
 * Every method here forwards its arguments unchanged to the same-named static method of the
 * ProgressionUtils superclass and returns that result, so callers reach those helpers through this
 * class name.
 */
package app.progression;

import kotlin.ranges.IntProgression;

public final class ProgressionsKt extends ProgressionUtils {

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return ProgressionUtils.coerceIn(value, minimumValue, maximumValue);
    }

    public static IntProgression until(int $this$until, int to) {
        return ProgressionUtils.until($this$until, to);
    }

    public static long maxOf(long a, long b) {
        return ProgressionUtils.maxOf(a, b);
    }

    public static int minOf(int a, int b) {
        return ProgressionUtils.minOf(a, b);
    }

    public static int maxOf(int a, int b) {
        return ProgressionUtils.maxOf(a, b);
    }

    public static long minOf(long a, long b) {
        return ProgressionUtils.minOf(a, b);
    }

    /**
     * The progression is taken as an ordinary first argument named $this$step and passed on
     * together with the step value.
     */
    public static IntProgression step(IntProgression $this$step, int step) {
        return ProgressionUtils.step($this$step, step);
    }

    public static IntProgression downTo(int $this$downTo, int to) {
        return ProgressionUtils.downTo($this$downTo, to);
    }

}
