package historygroup;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;

import java.util.List;

/**
 * Presenter of the history group screen: loads the history entries grouped by date and deletes,
 * uncategorises or moves the selected ones.
 */
public interface DiaryGroupPresenterContract {

    void init();

    void loadDiaryGroups();

    /**
     * Each of these acts on the entries the user selected, passed in as the list.
     */
    void deleteHistory(List<Diary> diaries);

    void clearCategory(List<Diary> diaries);

    void moveToCategory(List<Diary> diaries, Category category);

    void refreshUser();
}
