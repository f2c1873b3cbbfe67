/*
 * Declares the editor view driven by a DiaryPresenter. It adds, inserts, updates, selects, removes
 * and deletes sections by position, and sets allowed or checked item lists with a default. It also
 * saves text and music together with the added sections, deleted sections and a category.
 */
package editor;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.widget.editor.Section;

import java.util.List;

import base.BaseView;

public interface DiaryView extends BaseView<DiaryPresenter> {

    void removeSection(int position);

    void addSection(int position);

    void selectSection(int position);

    void saveSections(String text, String music, List<Section> addSections, List<Section> deleteSections,
                      Category category);

    void setAllowedItems(String[] itemList, boolean allowedAll, int defaultValue);

    void insertSection(String selectedItem, String state, boolean isImageChecked, int position);

    void updateSection(String selectedItem, String state, boolean isImageChecked, int position);

    void setItemsChecked(String[] itemList, boolean isCheckedAll, int defaultValue);

    void deleteSection(int position);

}
