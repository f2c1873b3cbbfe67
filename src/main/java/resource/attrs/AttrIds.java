/*
 * Holds 87 small int constants and four int arrays of large fixed values, as data with no
 * behaviour. Every constant lies between 0 and 31, and together they take every value in that
 * range, many more than once. That range matches the 32 positions of attrIdsA. Each array is
 * sorted ascending, and the arrays overlap, sharing many of the same values.
 */
package resource.attrs;

public final class AttrIds {

    /**
     * Equal values are common: attrId01, attrId06 and attrId38 all hold 10, and attrId55,
     * attrId57, attrId67 and attrId80 all hold 0. Changing one constant leaves the others as they
     * are. Being static final literals, these are copied into calling classes at compile time, so
     * a changed value needs those classes rebuilt.
     */
    public static final int attrId01 = 10;
    public static final int attrId02 = 7;
    public static final int attrId03 = 29;
    public static final int attrId04 = 4;
    public static final int attrId05 = 12;
    public static final int attrId06 = 10;
    public static final int attrId07 = 6;
    public static final int attrId08 = 2;
    public static final int attrId09 = 9;
    public static final int attrId10 = 19;
    public static final int attrId11 = 21;
    public static final int attrId12 = 21;
    public static final int attrId13 = 9;
    public static final int attrId14 = 20;
    public static final int attrId15 = 12;
    public static final int attrId16 = 4;
    public static final int attrId17 = 23;
    public static final int attrId18 = 21;
    public static final int attrId19 = 16;
    public static final int attrId20 = 1;
    public static final int attrId21 = 28;
    public static final int attrId22 = 20;
    public static final int attrId23 = 22;
    public static final int attrId24 = 9;
    public static final int attrId25 = 11;
    public static final int attrId26 = 23;
    public static final int attrId27 = 14;
    public static final int attrId28 = 31;
    public static final int attrId29 = 6;
    public static final int attrId30 = 15;
    public static final int attrId31 = 14;
    public static final int attrId32 = 13;
    public static final int attrId33 = 3;
    public static final int attrId34 = 16;
    public static final int attrId35 = 11;
    public static final int attrId36 = 19;
    public static final int attrId37 = 2;
    public static final int attrId38 = 10;
    public static final int attrId39 = 18;
    public static final int attrId40 = 15;
    public static final int attrId41 = 24;
    public static final int attrId42 = 20;
    public static final int attrId43 = 3;
    public static final int attrId44 = 18;
    public static final int attrId45 = 22;
    public static final int attrId46 = 19;
    public static final int attrId47 = 15;
    public static final int attrId48 = 11;
    public static final int attrId49 = 1;
    public static final int attrId50 = 22;
    public static final int attrId51 = 8;
    public static final int attrId52 = 23;
    public static final int attrId53 = 5;
    public static final int attrId54 = 8;
    public static final int attrId55 = 0;
    public static final int attrId56 = 27;
    public static final int attrId57 = 0;
    public static final int attrId58 = 7;
    public static final int attrId59 = 4;
    public static final int attrId60 = 12;
    public static final int attrId61 = 5;
    public static final int attrId62 = 16;
    public static final int attrId63 = 30;
    public static final int attrId64 = 5;
    public static final int attrId65 = 1;
    public static final int attrId66 = 17;
    public static final int attrId67 = 0;
    public static final int attrId68 = 24;
    public static final int attrId69 = 17;
    public static final int attrId70 = 17;
    public static final int attrId71 = 13;
    public static final int attrId72 = 4;
    public static final int attrId73 = 25;
    public static final int attrId74 = 2;
    public static final int attrId75 = 26;
    public static final int attrId76 = 3;
    public static final int attrId77 = 18;
    public static final int attrId78 = 8;
    public static final int attrId79 = 6;
    public static final int attrId80 = 0;
    public static final int attrId81 = 7;
    public static final int attrId82 = 1;
    public static final int attrId83 = 2;
    public static final int attrId84 = 13;
    public static final int attrId85 = 14;
    public static final int attrId86 = 3;
    public static final int attrId87 = 5;

    /**
     * Holds 32 ascending values running one by one from 2130970178 to 2130970210 but skipping
     * 2130970199. So from position 21 on, each entry is one higher than start plus position;
     * position 21 holds 2130970200.
     */
    public static final int[] attrIdsA = {2130970178,
            2130970179,
            2130970180,
            2130970181,
            2130970182,
            2130970183,
            2130970184,
            2130970185,
            2130970186,
            2130970187,
            2130970188,
            2130970189,
            2130970190,
            2130970191,
            2130970192,
            2130970193,
            2130970194,
            2130970195,
            2130970196,
            2130970197,
            2130970198,
            2130970200,
            2130970201,
            2130970202,
            2130970203,
            2130970204,
            2130970205,
            2130970206,
            2130970207,
            2130970208,
            2130970209,
            2130970210};

    /**
     * Holds six consecutive values, 2130969599 to 2130969604. Only positions 0 to 5 exist, so of
     * the constants above only those holding 5 or less fit this array.
     */
    public static final int[] attrIdsB = {2130969599,
            2130969600,
            2130969601,
            2130969602,
            2130969603,
            2130969604};

    /**
     * Holds 24 ascending values in four unbroken runs: 2130970175–2130970180,
     * 2130970186–2130970190, 2130970192–2130970196 and 2130970200–2130970207. Its first three
     * values come before attrIdsA's first entry, and its other 21 values all appear in attrIdsA.
     */
    public static final int[] attrIdsC = {2130970175,
            2130970176,
            2130970177,
            2130970178,
            2130970179,
            2130970180,
            2130970186,
            2130970187,
            2130970188,
            2130970189,
            2130970190,
            2130970192,
            2130970193,
            2130970194,
            2130970195,
            2130970196,
            2130970200,
            2130970201,
            2130970202,
            2130970203,
            2130970204,
            2130970205,
            2130970206,
            2130970207};

    /**
     * Holds 25 ascending values: 2130970178 to 2130970180, then every value from 2130970189 to
     * 2130970210. That includes 2130970199, which attrIdsA lacks, so position 13 here holds
     * 2130970199.
     */
    public static final int[] attrIdsD = {2130970178,
            2130970179,
            2130970180,
            2130970189,
            2130970190,
            2130970191,
            2130970192,
            2130970193,
            2130970194,
            2130970195,
            2130970196,
            2130970197,
            2130970198,
            2130970199,
            2130970200,
            2130970201,
            2130970202,
            2130970203,
            2130970204,
            2130970205,
            2130970206,
            2130970207,
            2130970208,
            2130970209,
            2130970210};
}
