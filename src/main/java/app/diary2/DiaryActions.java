/*
 * Extends MessageContract with diary-list operations: reading the user, editability and category,
 * plus callbacks for editing, deleting or recategorising a diary at a list position and for
 * filtering by category.
 */
package app.diary2;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;

import contract.MessageContract;

public interface DiaryActions extends MessageContract {

    User getUser();

    boolean isEditable();

    Category getCategory();

    void onDiaryEdit(Diary diary, int position);

    void onDiaryDelete(Diary diary, int position);

    void onCategoryChanged(Diary diary, Category category, int position);

    void onCategoryFilter(Category category);
}
