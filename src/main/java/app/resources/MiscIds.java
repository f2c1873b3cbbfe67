/*
 * Holds integer constants for resources of one type, each literal being the decimal value of its
 * name's hexadecimal suffix, all within the 0x7f10 range.
 */
package app.resources;

/**
 * Resource identifiers of type 0x7f10.
 */
public final class MiscIds {

	/**
	 * 0x7f100002 is 2131755008 plus 2, giving 2131755010; the other entries add their own offsets
	 * to that same base.
	 */
	public static final int misc_7f100002 = 2131755010;
	public static final int misc_7f10000e = 2131755022;
	public static final int misc_7f100011 = 2131755025;
	public static final int misc_7f100009 = 2131755017;
	public static final int misc_7f100010 = 2131755024;
	public static final int misc_7f100016 = 2131755030;
	public static final int misc_7f100019 = 2131755033;
	public static final int misc_7f100012 = 2131755026;
	public static final int misc_7f10000f = 2131755023;
	public static final int misc_7f10000d = 2131755021;
	/**
	 * 0x1a is 26, so this entry resolves to 2131755034.
	 */
	public static final int misc_7f10001a = 2131755034;
	public static final int misc_7f10000a = 2131755018;
	public static final int misc_7f100006 = 2131755014;
	public static final int misc_7f100005 = 2131755013;
	public static final int misc_7f100007 = 2131755015;
	public static final int misc_7f100008 = 2131755016;
	public static final int misc_7f10000b = 2131755019;
	public static final int misc_7f10000c = 2131755020;
}
