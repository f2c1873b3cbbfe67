/*
 * Forty-eight public compile-time int constants, resourceB01 to resourceB48, each set from a
 * literal with nothing computed. Their values do not follow name order, and as static final
 * primitives they are inlined by javac into each reading class, so altering one needs its callers
 * rebuilt before they see it.
 */
package app.resources;

/**
 * 該類包含資源ID的靜態最終引用。
 */
public final class ResourceIdsB {
    /**
     * resourceB01 lies inside a run of seven consecutive values, 2131297183 to 2131297189, held in
     * turn by B11, B01, B33, B16, B37, B27 and B10.
     */
    public static final int resourceB01 = 2131297184;
    public static final int resourceB02 = 2131297327;
    public static final int resourceB03 = 2131297302;
    /**
     * resourceB04 holds the lowest value in the class, 2131296342, and resourceB38 and resourceB35
     * take the next two.
     */
    public static final int resourceB04 = 2131296342;
    public static final int resourceB05 = 2131296366;
    public static final int resourceB06 = 2131296454;
    public static final int resourceB07 = 2131296350;
    public static final int resourceB08 = 2131297259;
    public static final int resourceB09 = 2131296626;
    public static final int resourceB10 = 2131297189;
    public static final int resourceB11 = 2131297183;
    public static final int resourceB12 = 2131296855;
    public static final int resourceB13 = 2131296453;
    public static final int resourceB14 = 2131297033;
    public static final int resourceB15 = 2131296464;
    public static final int resourceB16 = 2131297186;
    public static final int resourceB17 = 2131296497;
    public static final int resourceB18 = 2131296463;
    public static final int resourceB19 = 2131297322;
    public static final int resourceB20 = 2131296611;
    public static final int resourceB21 = 2131297203;
    public static final int resourceB22 = 2131296397;
    public static final int resourceB23 = 2131296620;
    public static final int resourceB24 = 2131297214;
    public static final int resourceB25 = 2131297301;
    public static final int resourceB26 = 2131296360;
    public static final int resourceB27 = 2131297188;
    public static final int resourceB28 = 2131297176;
    public static final int resourceB29 = 2131297260;
    public static final int resourceB30 = 2131297234;
    public static final int resourceB31 = 2131297237;
    public static final int resourceB32 = 2131296498;
    public static final int resourceB33 = 2131297185;
    public static final int resourceB34 = 2131296354;
    public static final int resourceB35 = 2131296344;
    public static final int resourceB36 = 2131296535;
    public static final int resourceB37 = 2131297187;
    public static final int resourceB38 = 2131296343;
    public static final int resourceB39 = 2131297104;
    public static final int resourceB40 = 2131297323;
    public static final int resourceB41 = 2131297173;
    public static final int resourceB42 = 2131296347;
    public static final int resourceB43 = 2131297174;
    public static final int resourceB44 = 2131296348;
    public static final int resourceB45 = 2131296562;
    public static final int resourceB46 = 2131296356;
    public static final int resourceB47 = 2131296357;
    /**
     * resourceB48 at 2131297324 follows resourceB19 and resourceB40 at 2131297322 and 2131297323,
     * forming another consecutive run.
     */
    public static final int resourceB48 = 2131297324;
}
