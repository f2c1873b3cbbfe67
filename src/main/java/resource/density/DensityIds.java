/*
 * One fixed int id, densityId, inlined into callers at compile time.
 */
package resource.density;

public final class DensityIds {

    public static final int densityId = 2131230841;
}
