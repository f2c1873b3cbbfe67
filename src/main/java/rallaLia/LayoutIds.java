/*
 * Holds one fixed int layout resource id as a compile-time constant.
 */
package rallaLia;

public final class LayoutIds {
    public static final int layoutMain=2131492992;
}
