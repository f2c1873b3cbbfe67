package app.view.category;

import com.ixriza.weatherwy.bean.Category;

import java.util.List;

import base.BaseView;

/**
 * Despite its name, this is a view bound to CategoryBaseView.
 */
public interface CategoryPresenter extends BaseView<CategoryBaseView> {

    void showCategories(List<Category> list);
}
