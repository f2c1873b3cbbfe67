package contract;

/**
 * Presenter side of the statistics screen.
 */
public interface StatisticsPresenterContract {

    /**
     * Counts the current user's diaries, words and media, and reports them to the view.
     */
    void loadStatistics();
}
