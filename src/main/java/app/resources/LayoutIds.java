/*
 * Groups integer constants for layout resources, each literal being the decimal value of its field
 * name's hexadecimal suffix under the shared 0x7f0c prefix, listed in no particular order.
 */
package app.resources;

/**
 * Layout resource identifiers.
 */
public final class LayoutIds {

	/**
	 * 0x7f0c0000 is the base value 2131492864; every other entry in this class adds its low four
	 * hexadecimal digits to it.
	 */
	public static final int layout_7f0c0000 = 2131492864;
	public static final int layout_7f0c000f = 2131492879;
	public static final int layout_7f0c0012 = 2131492882;
	public static final int layout_7f0c0007 = 2131492871;
	public static final int layout_7f0c0011 = 2131492881;
	public static final int layout_7f0c0015 = 2131492885;
	public static final int layout_7f0c0016 = 2131492886;
	public static final int layout_7f0c0013 = 2131492883;
	public static final int layout_7f0c001b = 2131492891;
	public static final int layout_7f0c0010 = 2131492880;
	/**
	 * The largest offset here is 0x186, which is 390, so 2131492864 plus 390 gives 2131493254.
	 */
	public static final int layout_7f0c0186 = 2131493254;
	public static final int layout_7f0c000e = 2131492878;
	public static final int layout_7f0c0017 = 2131492887;
	public static final int layout_7f0c000b = 2131492875;
	public static final int layout_7f0c0003 = 2131492867;
	public static final int layout_7f0c0018 = 2131492888;
	public static final int layout_7f0c0002 = 2131492866;
	public static final int layout_7f0c0005 = 2131492869;
	public static final int layout_7f0c0006 = 2131492870;
	public static final int layout_7f0c0019 = 2131492889;
	public static final int layout_7f0c000c = 2131492876;
	public static final int layout_7f0c000d = 2131492877;
}
