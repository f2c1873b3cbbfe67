/*
 * Holds integer constants for dimension resources; each literal is the decimal form of the
 * hexadecimal suffix in its field name, and all share the 0x7f07 prefix.
 */
package app.resources;

/**
 * Dimension resource identifiers.
 */
public final class DimenIds {

	/**
	 * For example, 0x7f070009 is 2131165184 plus 9, giving 2131165193; as compile-time constants,
	 * these values are inlined into callers when they compile.
	 */
	public static final int dimen_7f070009 = 2131165193;
	public static final int dimen_7f07003d = 2131165245;
	public static final int dimen_7f07032a = 2131165994;
	public static final int dimen_7f07002a = 2131165226;
	public static final int dimen_7f070328 = 2131165992;
	public static final int dimen_7f07032b = 2131165995;
	public static final int dimen_7f070327 = 2131165991;
	public static final int dimen_7f07003c = 2131165244;
	public static final int dimen_7f070036 = 2131165238;
	public static final int dimen_7f070016 = 2131165206;
	public static final int dimen_7f07000a = 2131165194;
	public static final int dimen_7f070017 = 2131165207;
	public static final int dimen_7f070029 = 2131165225;
	public static final int dimen_7f070037 = 2131165239;
	public static final int dimen_7f07003b = 2131165243;
}
