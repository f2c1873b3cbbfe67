/*
 * Two fixed int ids, copied into callers at compile time.
 */
package resource.attrs;

public final class StyleIds {

    public static final int styleIdA = 2131296791;

    public static final int styleIdB = 2131297644;
}
