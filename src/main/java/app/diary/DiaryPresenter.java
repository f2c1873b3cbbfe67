package app.diary;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

import base.BasePresenter;

/**
 * Interface for diary presenters to implement.
 */
public interface DiaryPresenter extends BasePresenter {

    void init();

    /**
     * Searches the diaries for the keyword and hands the date groups to the view.
     */
    void loadGroups(String keyword, boolean isIgnoreCache);

    void deleteDiary(Diary diary, int position);

    void refreshForCurrentUser();

    void clearCategories(List<Diary> diaries);

    void moveToCategory(Diary diary, Category category, int diariesSize);

    void assignCategory(List<Diary> diaries, Category category);

    void toggleOverhead(Diary diary);

    void deleteDiaries(List<Diary> diaries);

    String getKeyword();
}
