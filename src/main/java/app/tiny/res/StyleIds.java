/*
 * Three named int ids, of which AppTheme and CategoryIndicator reappear as entries of
 * AttrIds.attrGroup2.
 */
package app.tiny.res;

public final class StyleIds {
    public static final int CategoryView = 2130969621;

    public static final int AppTheme = 2130968625;

    public static final int CategoryIndicator = 2130969326;
}
