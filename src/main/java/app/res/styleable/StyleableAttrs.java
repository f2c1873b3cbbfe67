/*
 * Holds static arrays of attribute resource ids plus defaultIndex, a shared index constant.
 * Entries are read by their position in each array, so inserting, removing or reordering an id
 * shifts every later index for its readers.
 */
package app.res.styleable;

public final class StyleableAttrs {
    public static final int defaultIndex = 0;

    /**
     * Each array is sorted in ascending order; Android's obtainStyledAttributes requires this, so
     * keep new ids in sorted position.
     */
    public static final int[] titleAttrs =
            {16843173, 16843551, 16844359, 2130968625, 2130969326};

    public static final int[] rippleAttrs =
            {2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184};

    public static final int[] spinnerAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969176,
            2130969185, 2130969186, 2130969187, 2130970269};

    public static final int[] itemAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};

    /**
     * The first id here also opens titleAttrs, and idAttrs repeats the first id of layoutAttrs.
     */
    public static final int[] buttonAttrs = {16843173, 16844052};

    public static final int[] layoutAttrs = {16842948, 16842987, 16842993, 2130969119, 2130969120, 2130969121,
            2130969122, 2130969123, 2130969335, 2130969740, 2130969869, 2130969955};

    public static final int[] idAttrs = {16842948};
}
