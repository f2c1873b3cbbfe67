package timeline;

import com.ixriza.weatherwy.bean.Diary;

import contract.Listener;

/**
 * The diary timeline page (DiaryTimelineFragment) as its presenter drives it; the loaded diaries
 * arrive through addData.
 */
public interface DiaryTimelineView extends Listener<TimelineContract, Diary> {

    /**
     * Tints the category button after the first load restored the last category.
     */
    void refreshCategoryIcon();

    /**
     * After a batch move, clear or delete: the category dialogs show stale lists.
     */
    void onCategoriesChanged();

    /**
     * The not-yet-backed-up tip; empty hides it.
     */
    void showSyncTip(String text);
}
