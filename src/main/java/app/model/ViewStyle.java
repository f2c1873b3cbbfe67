/*
 * Fixed set of view modes, each with a numeric code and two flags, sticky and compact.
 */
package app.model;

public class ViewStyle {

    public static final ViewStyle MODE_0 = new ViewStyle(0, true, false);

    /**
     * The only compact mode.
     */
    @Deprecated
    public static final ViewStyle MODE_1 = new ViewStyle(1, true, true);
    public static final ViewStyle MODE_2 = new ViewStyle(2, false, false);

    /**
     * MODE_0, MODE_3 and MODE_4 share identical flags and differ only by code and identity.
     */
    public static final ViewStyle MODE_3 = new ViewStyle(3, true, false);
    public static final ViewStyle MODE_4 = new ViewStyle(4, true, false);

    /**
     * Each entry sits at the index equal to its code, so MODES[code] returns the mode for that
     * code.
     */
    public static final ViewStyle[] MODES = new ViewStyle[] {
        MODE_0, MODE_1, MODE_2, MODE_3, MODE_4
    };

    public final int code;
    public final boolean isSticky;
    public final boolean isCompact;

    private ViewStyle(int code, boolean isSticky, boolean isCompact) {
        this.code = code;
        this.isSticky = isSticky;
        this.isCompact = isCompact;
    }
}
