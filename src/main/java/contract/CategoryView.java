package contract;

import com.ixriza.weatherwy.bean.Category;

import java.util.List;

import base.BaseView;

/**
 * View side of the category screen: shows the loaded categories and the messages of a failed add
 * or update.
 */
public interface CategoryView extends BaseView<CategoryLoadState> {

    /**
     * A failed add, as a string resource id.
     */
    void showAddError(int messageResId);

    /**
     * A failed update, as a string resource id.
     */
    void showUpdateError(int messageResId);

    void showCategories(List<Category> categories);
}
