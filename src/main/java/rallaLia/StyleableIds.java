/*
 * Holds five fixed int attribute ids in one shared public array.
 */
package rallaLia;

public final class StyleableIds {
    public static final int[] styleableAttrs = new int[]{
            2130968641,
            2130968642,
            2130969141,
            2130969213,
            2130969252
    };
}
