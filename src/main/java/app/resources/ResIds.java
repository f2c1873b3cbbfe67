package app.resources;

/**
 * Resource identifiers of type 0x7f05.
 */
public final class ResIds {

	/**
	 * 0x7f050000 equals 2131034112; the name and value must stay in agreement.
	 */
	public static final int res_7f050000 = 2131034112;
}
