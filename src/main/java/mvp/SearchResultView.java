package mvp;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

/**
 * The diary search screen as its presenter drives it.
 */
public interface SearchResultView {

    /**
     * Shows the diaries found; showResult asks for the count message as well.
     */
    void showSearchResults(List<Diary> diaries, boolean showResult);

    /**
     * Nothing matched the keyword.
     */
    void showEmptyState();

    /**
     * Diaries in the list were changed in place (moved to another category): redraw them.
     */
    void refreshList();

    /**
     * SearchEvent carries no data, so the call itself is the whole signal.
     */
    void onSearchEvent(SearchEvent event);
}
