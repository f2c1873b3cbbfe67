package app.diary3;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import java.util.List;

/**
 * The Diary Model-View Manager
 */
public interface DiaryPresenter extends contract.MessageContract {

    /**
     * Display all the Diaries
     */
    void showDiaries(List<Diary> diaries);

    /**
     * Display the most recent Diaries
     */
    void showRecentDiaries(List<Diary> diaries);

    /**
     * Display all the Diaries in a category
     */
    void showDiariesForCategory(List<Diary> diariesForCategory, Category category);

    /**
     * Display a single Diary
     */
    void showDiary(final Diary diary);

    /**
     * Display updated Diary
     */
    void showDiaryUpdated(final Diary diary, final int position);

    /**
     * Move Diary to another Category
     */
    void moveDiary(final Diary diary, final Category category, final int position);

    /**
     * Get the actual Category
     */
    Category getCategory();

    /**
     * Current Category
     */
    void showCategory(Category category);

    /**
     * Get the current User
     */
    User getUser();

    /**
     * Display the current User
     */
    void showUser(User user);

    /**
     * Check if Diary List is Empty
     */
    boolean isEmpty();
}
