/*
 * Declares the diary screen's callbacks for showing one diary, a list or a category-filtered list,
 * for reading and setting the current user and category, for reporting edit mode, and for updating
 * or deleting a diary.
 */
package diary.view;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import java.util.List;

import contract.MessageContract;

public interface DiaryActions extends MessageContract {

    void showDiary(Diary diary, int position);

    void setUser(User user);

    Category getCategory();

    void showDiaries(List<Diary> itemList);

    void updateDiaryCategory(Diary diary, Category category, int position);

    User getUser();

    void showDiaryList(List<Diary> itemList);

    void setCategory(Category category);

    boolean isEditMode();

    void showDiariesByCategory(List<Diary> itemList, Category category);

    void deleteDiary(Diary diary);
}
