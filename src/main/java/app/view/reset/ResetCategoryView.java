/*
 * View contract that uses ResetPasswordView as its presenter type; it receives a category list
 * together with the category to select.
 */
package app.view.reset;

import com.ixriza.weatherwy.bean.Category;

import java.util.List;

import base.BaseView;

public interface ResetCategoryView extends BaseView<ResetPasswordView> {

    void selectCategory(List<Category> list, Category category);
}
