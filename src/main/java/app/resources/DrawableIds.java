/*
 * Collects integer constants for drawable resources; each literal equals, in decimal, the
 * hexadecimal number after the underscore in its name, so the 0x7f08 prefix is shared and only the
 * low digits differ.
 */
package app.resources;

/**
 * Drawable resource identifiers.
 */
public final class DrawableIds {

	/**
	 * Traced: 0x7f080000 is 2131230720, and 0x69 is 105, so 0x7f080069 gives 2131230825.
	 */
	public static final int drawable_7f080069 = 2131230825;
	public static final int drawable_7f080077 = 2131230839;
	public static final int drawable_7f08002b = 2131230763;
	/**
	 * Fields follow no numeric order, and order carries no meaning; being compile-time constants,
	 * their values are copied into calling classes, which keep the old number until they are
	 * recompiled after a change.
	 */
	public static final int drawable_7f08003c = 2131230780;
	public static final int drawable_7f080040 = 2131230784;
	public static final int drawable_7f080033 = 2131230771;
	public static final int drawable_7f080074 = 2131230836;
	public static final int drawable_7f08005c = 2131230812;
	public static final int drawable_7f08006e = 2131230830;
	public static final int drawable_7f080068 = 2131230824;
	public static final int drawable_7f08005d = 2131230813;
	public static final int drawable_7f08003f = 2131230783;
	public static final int drawable_7f08005e = 2131230814;
	public static final int drawable_7f080045 = 2131230789;
	public static final int drawable_7f08006b = 2131230827;
	public static final int drawable_7f080046 = 2131230790;
	public static final int drawable_7f080043 = 2131230787;
	public static final int drawable_7f080078 = 2131230840;
	/**
	 * 0x50 is 80, so 2131230720 plus 80 gives 2131230800, matching the literal.
	 */
	public static final int drawable_7f080050 = 2131230800;
	public static final int drawable_7f080070 = 2131230832;
	public static final int drawable_7f08003e = 2131230782;
	public static final int drawable_7f08005b = 2131230811;
	public static final int drawable_7f080071 = 2131230833;
	public static final int drawable_7f080076 = 2131230838;
	public static final int drawable_7f08003b = 2131230779;
	public static final int drawable_7f08006d = 2131230829;
	public static final int drawable_7f080067 = 2131230823;
	public static final int drawable_7f080075 = 2131230837;
	public static final int drawable_7f080072 = 2131230834;
	public static final int drawable_7f080073 = 2131230835;
	/**
	 * Every declaration here keeps its name and literal in step, so changing one without the other
	 * would break the hex-to-decimal pairing that the rest of the class follows.
	 */
	public static final int drawable_7f080048 = 2131230792;
	public static final int drawable_7f08006a = 2131230826;
	public static final int drawable_7f080034 = 2131230772;
	public static final int drawable_7f08002e = 2131230766;
	public static final int drawable_7f080049 = 2131230793;
	public static final int drawable_7f08006c = 2131230828;
	public static final int drawable_7f08002d = 2131230765;
	public static final int drawable_7f08005f = 2131230815;
	public static final int drawable_7f080065 = 2131230821;
	public static final int drawable_7f08002f = 2131230767;
	public static final int drawable_7f080066 = 2131230822;
	public static final int drawable_7f080032 = 2131230770;
	public static final int drawable_7f08004a = 2131230794;
	public static final int drawable_7f080035 = 2131230773;
	/**
	 * The last entry, 0x7f08003a, is 2131230720 plus 58, or 2131230778.
	 */
	public static final int drawable_7f08003a = 2131230778;
}
