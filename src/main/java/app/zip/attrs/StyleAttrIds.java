/*
 * Holds a fixed array of six int attribute ids. The INDEX constants 0 to 5 name positions in that
 * array.
 */
package app.zip.attrs;

public final class StyleAttrIds {

    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;

    public static final int[] ATTR_IDS = new int[]{

        2130968643,
        2130969660,
        2130969715,
        2130969878,
        2130970145,
        2130970351
    };

}
