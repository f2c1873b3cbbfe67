/*
 * Lists 45 named int ids, declared in no numeric order. No two share a value: 33 of them fill
 * 2131296309 through 2131296341 without a gap, and the twelve test names sit between 2131297265
 * and 2131297277.
 */
package app.tiny.res;

public final class ResIds {
    public static final int activity_main = 2131296339;

    /**
     * Test ids are scattered through the declarations, and a new constant should take a value not
     * already listed, since each value here is unique.
     */
    public static final int test2 = 2131297276;

    /**
     * choose_photo holds the lowest value of the first block, 2131296309, and image_compress below
     * holds the highest, 2131296341.
     */
    public static final int choose_photo = 2131296309;

    public static final int dimes_01_list = 2131296319;

    public static final int dimes_01_selected = 2131296322;

    public static final int dimes_02_list = 2131296314;

    public static final int test1 = 2131297272;

    public static final int dimes_03_list = 2131296331;

    public static final int test = 2131297267;

    /**
     * Shares its name with AttrIds.android_gravity but not its value: 2131296338 here against 3
     * there, so the two cannot stand in for each other.
     */
    public static final int android_gravity = 2131296338;

    public static final int android_layout_weight = 2131296332;

    public static final int dimes_02_selected = 2131296321;

    public static final int category_title_bar = 2131296333;

    public static final int category_indicator = 2131296324;

    public static final int image_compress = 2131296341;

    public static final int category_new = 2131296325;

    public static final int current_selected_category = 2131296323;

    public static final int test3 = 2131297277;

    public static final int field_divider = 2131296329;

    public static final int test22 = 2131297268;

    public static final int dimes_01_not_list = 2131296320;

    public static final int dimes_01_not_selected = 2131296330;

    public static final int test23 = 2131297269;

    public static final int test5 = 2131297275;

    public static final int bitmap_pixels = 2131296318;

    public static final int test21 = 2131297266;

    public static final int field_title = 2131296337;

    public static final int test6 = 2131297273;

    public static final int test25 = 2131297270;

    public static final int test26 = 2131297271;

    public static final int category_indicator_item_parent = 2131296326;

    public static final int category_indicator_item_color = 2131296340;

    public static final int authorization_running_bar_layout = 2131296315;

    public static final int authorization_code = 2131296311;

    public static final int action_button = 2131296327;

    public static final int test20 = 2131297265;

    public static final int choose_file = 2131296310;

    public static final int field_value = 2131296334;

    public static final int field_value_parent = 2131296335;

    public static final int authorization_expires_in = 2131296312;

    public static final int header = 2131296336;

    public static final int authorization_layout = 2131296313;

    public static final int field_layout = 2131296328;

    public static final int authorization_running_bar = 2131296316;

    /**
     * Declaration order carries no meaning, so constants can be reordered or added anywhere
     * without changing any value.
     */
    public static final int authorization_running_text = 2131296317;
}
