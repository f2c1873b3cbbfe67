package app.model;

/**
 * Fixed set of levels; the constructor is private, so only the constants below exist and identity
 * comparison with == is valid.
 */
public class Level {

    public static final Level LEVEL_0 = new Level(0, false);
    public static final Level LEVEL_1 = new Level(1, true);

    public static final Level LEVEL_2 = new Level(2, false);
    public static final Level LEVEL_3 = new Level(3, true);

    public static final Level LEVEL_4 = new Level(4, false);
    public static final Level LEVEL_5 = new Level(5, true);

    public static final Level LEVEL_6 = new Level(6, false);
    public static final Level LEVEL_7 = new Level(7, true);

    public static final Level LEVEL_8 = new Level(8, false);
    public static final Level LEVEL_9 = new Level(9, true);

    public static final Level LEVEL_10_A = new Level(10, false);
    public static final Level LEVEL_10_B = new Level(10, true);

    /**
     * Array index must equal rank for ranks 0 to 10; previous and next look levels up by rank, so
     * reordering breaks them.
     */
    public static final Level[] LEVELS = new Level[]{
            LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6,
            LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10_A, LEVEL_10_B
    };

    public final int rank;
    public final boolean isPaired;

    private Level(int rank, boolean isPaired) {
        this.rank = rank;
        this.isPaired = isPaired;
    }

    public Level previous() {
        // A paired level steps back to the unpaired level one rank below, or to the level its own
        // rank indexes if that one is paired too; an unpaired level returns itself. LEVEL_10_B
        // gives LEVEL_10_A, since rank 10 indexes LEVEL_10_A.
        return isPaired ? (!(LEVELS[rank - 1]).isPaired ? (LEVELS[rank - 1]) : LEVELS[rank]) : this;
    }

    public Level next() {
        // An unpaired level moves to the level at rank + 1, so LEVEL_8 gives LEVEL_9; LEVEL_10_A
        // gives LEVEL_10_B at index 11. A paired level returns itself.
        return isPaired ? this : LEVELS[rank + 1];
    }

    /**
     * 等级是否不高于另一个等级
     * @param level 另一个等级
     * @return true 不高于
     */
    public boolean isAtMost(Level level) {
        // Lower rank always counts as at most. At equal rank only unpaired levels and LEVEL_9
        // qualify, so LEVEL_10_B is never at most LEVEL_10_A or itself.
        return rank < level.rank ||
                ((!isPaired || LEVEL_9 == this) && rank == level.rank);
    }

}
