/*
 * Boxes primitives through wrapper constructors, so each call yields a new, distinct instance
 * rather than a cached one.
 */
package app.util.primitive;

public final class PrimitiveBoxes {
    public static Object boxBoolean(boolean z) {
        return new Boolean(z);
    }

    public static Object boxFloat(float f) {
        return new Float(f);
    }

    public static Object boxDouble(double d) {
        return new Double(d);
    }

    public static Object boxInt(int i) {
        return new Integer(i);
    }

    public static Object boxLong(long j) {
        return new Long(j);
    }
}
