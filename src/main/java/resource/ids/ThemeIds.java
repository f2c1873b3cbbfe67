/*
 * One fixed int id, themeId, inlined into callers at compile time.
 */
package resource.ids;

public final class ThemeIds {

    public static final int themeId = 2130968926;
}
