/*
 * One fixed int id, layoutId, inlined into callers at compile time.
 */
package resource.ids;

public final class LayoutIds {

    public static final int layoutId = 2131821713;
}
