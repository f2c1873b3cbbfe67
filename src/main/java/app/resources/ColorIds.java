/*
 * Holds eight int values, set once by the static block when the class initializes. All eight are
 * distinct and share the upper half 0x7f06, though they are not assigned in ascending order.
 */
package app.resources;

public final class ColorIds {
    public static final int COLOR_1;
    public static final int COLOR_2;
    public static final int COLOR_3;
    public static final int COLOR_4;
    public static final int COLOR_5;
    public static final int COLOR_6;
    public static final int COLOR_7;
    public static final int COLOR_8;

    static {
		COLOR_1 = 0x7f060005;
		COLOR_2 = 0x7f060016;
		COLOR_3 = 0x7f060017;
		COLOR_4 = 0x7f060013;
		COLOR_5 = 0x7f060006;
		COLOR_6 = 0x7f060014;
		COLOR_7 = 0x7f060015;
		COLOR_8 = 0x7f060018;
	}
}
