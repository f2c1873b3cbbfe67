/*
 * Holds nine small int constants and seven ascending int arrays of fixed values, with no
 * behaviour. The arrays have 5, 2, 7, 7, 10, 12 and 2 entries. attrsA, attrsC and attrsE mix
 * values below 16845000 with values above 2130968000, the smaller ones first.
 */
package resource.ids;

public final class StyleableIds {

    /**
     * The index constants run from 0 to 6 and the offsets from 0 to 3, with some equal values.
     * indexSix fits only arrays of seven or more entries: attrsC, attrsD, attrsE and attrsF.
     */
    public static final int indexZero = 0;
    public static final int indexFive = 5;
    public static final int indexFour = 4;
    public static final int offsetZero = 0;
    public static final int offsetOne = 1;
    public static final int offsetTwo = 2;
    public static final int indexSix = 6;

    public static final int offsetThree = 3;
    public static final int indexOne = 1;

    public static final int[] attrsA = {16843173,
            16843551,
            16844359,
            2130968625,
            2130969326};

    public static final int[] attrsB = {2130969325,
            2130969973};

    public static final int[] attrsC = {16842931,
            2130969336,
            2130969337,
            2130969338,
            2130969383,
            2130969392,
            2130969393};

    public static final int[] attrsD = {2130969178,
            2130969179,
            2130969180,
            2130969181,
            2130969182,
            2130969183,
            2130969184};

    public static final int[] attrsE = {16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969176,
            2130969185,
            2130969186,
            2130969187,
            2130970269};

    public static final int[] attrsF = {16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051};

    public static final int[] attrsG = {16843173,
            16844052};
}
