/*
 * Holds one compile-time integer constant named for a content view id.
 */
package app.res;

public final class ResIds {

    public static final int contentViewId = 2131297750;

}
