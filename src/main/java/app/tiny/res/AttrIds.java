/*
 * Holds two kinds of static data: small int constants from 0 to 11 that act as array positions,
 * and six int arrays filled once by the static block when the class loads. Several constants share
 * a value, so equal numbers do not mean equal names. Each array lists its values in ascending
 * order. The arrays hold 2, 5, 7, 10, 12 and 2 entries.
 */
package app.tiny.res;

public final class AttrIds {
    /**
     * These constants are plain positions, not ids, so each one only makes sense against an array
     * long enough to hold it.
     */
    public static final int android_gravity = 3;

    public static final int android_entries = 2;

    public static final int android_layout_gravity = 5;

    /**
     * Same value as android_gravity above, but changing one does not change the other.
     */
    public static final int android_gravity_group_1 = 3;

    public static final int categoryIndicatorBackgroundColor = 0;

    public static final int categoryIndicatorThickness = 6;

    public static final int categoryIndicatorWidth = 8;

    public static final int categorySplitterColor_group_2 = 2;

    public static final int categoryTextAllCaps = 7;

    public static final int categoryTextColor = 4;

    public static final int categoryTextSize_group_2 = 8;

    public static final int categoryUnderlineColor_group_2 = 5;

    public static final int categoryUnderlineThickness_group_2 = 0;

    public static final int itemBackground = 6;

    public static final int itemPaddingLeftRight_group_3 = 4;

    public static final int selectedColor_group_3 = 9;

    public static final int selectedBold_group_2 = 3;

    public static final int selectedColor_group_2 = 5;

    public static final int selectedTabTextSize = 10;

    public static final int categoryTitleBarPaddingLeft_group_3 = 1;

    public static final int categoryTitleBarPaddingRight = 7;

    public static final int categoryTextPaddingLeft = 1;

    public static final int categoryTextSize_group_3 = 1;

    // only attrGroup5 has an element at this index
    public static final int lastIndex_group_5 = 11;

    public static final int categoryIndicatorHeight_group_3 = 1;

    public static final int categorySplitterColor_group_1 = 4;

    public static final int categoryTitleBarPaddingBottom = 4;

    public static final int tabBackground_group_3 = 0;

    public static final int categoryTextColor_group_3 = 2;

    public static final int categoryTitleBarPaddingAll = 6;

    public static final int categorySplitterThickness = 9;

    public static final int secondAttrIndex = 1;

    public static final int categoryTitleBarGravity = 0;

    public static final int shouldExpand_group_2 = 2;

    public static final int categoryIndicatorColor_group_3 = 3;

    public static final int categoryTextAllCaps_group_1 = 0;

    /**
     * Each of these final fields must be assigned exactly once in the static block below, or the
     * class will not compile.
     */
    public static final int[] attrGroup1;

    public static final int[] attrGroup2;

    public static final int[] attrGroup3;

    public static final int[] attrGroup4;

    public static final int[] attrGroup5;

    public static final int[] attrGroup6;

    static {
        // Inserting a value into any array shifts every later entry by one, so a constant used as
        // a position in that array would then select a different value.
        attrGroup1 = new int[] {
            2130969714,
            2130969835
        };
        // Its last two entries equal StyleIds.AppTheme and StyleIds.CategoryIndicator.
        attrGroup2 = new int[] {
            16843173,
            16843551,
            16844359,
            2130968625,
            2130969326
        };
        // Seven consecutive values, each one greater than the last.
        attrGroup3 = new int[] {
            2130969178,
            2130969179,
            2130969180,
            2130969181,
            2130969182,
            2130969183,
            2130969184
        };
        attrGroup4 = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969176,
            2130969185,
            2130969186,
            2130969187,
            2130970269
        };
        // Twelve entries, so positions 0 to 11 are valid, and lastIndex_group_5 selects
        // attrGroup5[11], which is 16844051.
        attrGroup5 = new int[] {
            16843165,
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
            16844051
        };
        // Its first entry equals the first entry of attrGroup2.
        attrGroup6 = new int[] {
            16843173,
            16844052
        };
    }
}
