package contract;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.main.diary.group.DiaryPresenter;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The grouped diary list page (DiaryGroupFragment) as its presenter drives it.
 */
public interface DiaryPageCallback extends Listener<DiaryPresenter, Diary> {

    /**
     * After a batch move, clear or delete: the category dialogs show stale lists.
     */
    void onCategoriesUpdated();

    /**
     * Tints the category button after the first load restored the last category.
     */
    void updateCategoryIcon();

    /**
     * The not-yet-backed-up tip; empty hides it.
     */
    void showSyncTip(String syncTip);

    /**
     * Group titles in order and the diaries of each group.
     */
    void onDiaryGroupsLoaded(List<String> groupHeaders, LinkedHashMap<String, List<Diary>> grouped);
}
