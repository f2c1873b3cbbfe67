package util;

/**
 * Limits shared by the diary editors.
 */
public final class Constants {

    /**
     * Private, so the class only holds the shared limits.
     */
    private Constants() {
    }

    /**
     * Images a member may add to diaries in one calendar month.
     */
    public static final int DIARY_MAX_IMAGES = 500;

    /**
     * Videos a member may add to diaries in one calendar month.
     */
    public static final int DIARY_MAX_VIDEOS = 80;
}
