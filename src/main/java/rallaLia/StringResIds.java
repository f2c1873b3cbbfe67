/*
 * Holds two fixed int string resource ids as compile-time constants.
 */
package rallaLia;

public final class StringResIds {
    public static final int titleTextRes=2131296267;
    public static final int hintTextRes=2131296276;
}
