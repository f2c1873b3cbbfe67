package contract;

/**
 * View side of the statistics screen; the presenter reports its results on the main thread.
 */
public interface StatisticsView {

    void onListenerAttached(StatisticsPresenterContract listener);

    /**
     * textCount is the number of words.
     */
    void onDiaryStatsLoaded(long diaryCount, long textCount);

    /**
     * imageSize arrives as display text, not as a byte count.
     */
    void onImageStatsLoaded(long imageCount, String imageSize);

    void onRegisterTimeLoaded(String time, String timeDesc);
}
