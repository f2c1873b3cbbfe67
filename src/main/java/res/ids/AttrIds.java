/*
 * Holds four named integer constants and a public array of six attribute resource ids, with no
 * behavior of its own.
 */
package res.ids;

public final class AttrIds {

    public static final int VALUE_THREE = 0x3;
    public static final int VALUE_TWO = 0x2;
    public static final int VALUE_FOUR = 0x4;
    public static final int VALUE_FIVE = 0x5;

    /**
     * Attribute resource ids.
     */
    public static final int[] ATTR_IDS = {
            2130968698,
            2130968699,
            2130968824,
            2130968825,
            2130968826,
            2130968827
    };

}
