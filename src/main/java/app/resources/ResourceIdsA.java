/*
 * Forty-five public int constants, resourceA01 to resourceA45, declared in name order while their
 * values follow no sorted order. Being static final with literal initializers, they are
 * compile-time constants that javac copies into each class reading them, so a changed value
 * reaches callers only once they are recompiled.
 */
package app.resources;

/**
 * 該類包含資源ID的靜態最終引用。
 */
public final class ResourceIdsA {
    /**
     * As constant expressions these fields can serve as switch case labels, and two equal values
     * used in one switch would fail to compile.
     */
    public static final int resourceA01 = 2130969037;
    /**
     * resourceA02 and resourceA18 hold consecutive values, 2130970224 and 2130970225, although
     * their names are far apart.
     */
    public static final int resourceA02 = 2130970224;
    /**
     * resourceA03 holds the lowest value here, 2130968582, and resourceA37 sits one above it at
     * 2130968583.
     */
    public static final int resourceA03 = 2130968582;
    public static final int resourceA04 = 2130968606;
    public static final int resourceA05 = 2130968612;
    public static final int resourceA06 = 2130968588;
    public static final int resourceA07 = 2130969875;
    public static final int resourceA08 = 2130968855;
    public static final int resourceA09 = 2130969662;
    public static final int resourceA10 = 2130969034;
    public static final int resourceA11 = 2130968857;
    public static final int resourceA12 = 2130968611;
    public static final int resourceA13 = 2130968858;
    public static final int resourceA14 = 2130968622;
    public static final int resourceA15 = 2130969251;
    public static final int resourceA16 = 2130968623;
    public static final int resourceA17 = 2130968621;
    public static final int resourceA18 = 2130970225;
    public static final int resourceA19 = 2130968784;
    public static final int resourceA20 = 2130969721;
    public static final int resourceA21 = 2130968608;
    public static final int resourceA22 = 2130968853;
    public static final int resourceA23 = 2130969725;
    public static final int resourceA24 = 2130970092;
    public static final int resourceA25 = 2130968604;
    public static final int resourceA26 = 2130969430;
    public static final int resourceA27 = 2130969010;
    public static final int resourceA28 = 2130970004;
    public static final int resourceA29 = 2130969786;
    public static final int resourceA30 = 2130969790;
    public static final int resourceA31 = 2130968645;
    public static final int resourceA32 = 2130969045;
    public static final int resourceA33 = 2130968589;
    public static final int resourceA34 = 2130968585;
    public static final int resourceA35 = 2130968737;
    public static final int resourceA36 = 2130969429;
    public static final int resourceA37 = 2130968583;
    public static final int resourceA38 = 2130968859;
    public static final int resourceA39 = 2130968879;
    public static final int resourceA40 = 2130968586;
    public static final int resourceA41 = 2130968892;
    public static final int resourceA42 = 2130968587;
    public static final int resourceA43 = 2130968773;
    public static final int resourceA44 = 2130968590;
    /**
     * resourceA45 ends the list; each value is its own literal, so a constant appended here is not
     * derived from any other.
     */
    public static final int resourceA45 = 2130968592;
}
