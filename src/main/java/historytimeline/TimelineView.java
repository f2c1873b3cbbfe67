package historytimeline;

import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

import contract.Presenter;

/**
 * View of the history timeline: it receives its presenter, the diaries of the history (or the
 * empty state) and the news that the categories of some diaries changed.
 */
public interface TimelineView {

    /**
     * Takes a contract.Presenter, not the mvp one; the two are different types.
     */
    void attachView(Presenter presenter);

    void showEmpty();

    void showDiaries(List<Diary> diaries);

    void onCategoryListChanged();
}
