/*
 * Holds compile-time integer constants for string resources, each literal equal to the decimal
 * form of its field name's hexadecimal suffix.
 */
package app.resources;

/**
 * String resource identifiers.
 */
public final class StringIds {

	public static final int string_7f110005 = 2131820549;
	public static final int string_7f110254 = 2131821140;
	public static final int string_7f1101ee = 2131821038;
	public static final int string_7f1100e2 = 2131820770;
	public static final int string_7f110247 = 2131821127;
	public static final int string_7f110253 = 2131821139;
}
