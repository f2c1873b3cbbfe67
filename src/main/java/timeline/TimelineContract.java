package timeline;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import java.util.List;

import contract.MessageContract;

/**
 * Presenter of the diary timeline page (DiaryTimelineView is its view). The timeline is loaded
 * whole, so there is no next page to load.
 */
public interface TimelineContract extends MessageContract {

    /**
     * The default does nothing, so a presenter need not implement loadMore.
     */
    @Override
    default void loadMore() {
    }

    void setUser(User user);

    void detach();

    Category getCategory();

    void removeDiary(Diary diary, int position);

    void clearCategory(List<Diary> diaries);

    void changeDiaryCategory(Diary diary, Category category, int position);

    void deleteDiaries(List<Diary> diaries);

    void setCategory(Category category);

    void changeCategories(List<Diary> diaries, Category category);

    void togglePin(Diary diary);

    /**
     * getUser and isLoggedIn are separate queries: a presenter may hold a user and still report
     * whether the session is signed in.
     */
    User getUser();

    boolean isLoggedIn();
}
