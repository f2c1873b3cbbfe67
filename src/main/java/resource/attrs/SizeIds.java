/*
 * Six fixed int ids using every value from 2131493169 to 2131493174, declared out of numeric
 * order.
 */
package resource.attrs;

public final class SizeIds {

    public static final int sizeIdA = 2131493169;
    public static final int sizeIdB = 2131493174;
    public static final int sizeIdC = 2131493171;
    public static final int sizeIdD = 2131493170;
    public static final int sizeIdE = 2131493172;
    public static final int sizeIdF = 2131493173;
}
