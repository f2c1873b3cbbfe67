/*
 * Category picker view contract: a BaseView of CategorySelectPresenter that receives a list of
 * Category.
 */
package app.view.category;

import com.ixriza.weatherwy.bean.Category;

import java.util.List;

import base.BaseView;

/**
 * The category picker's view, bound to CategorySelectPresenter.
 */
public interface CategorySelectView extends BaseView<CategorySelectPresenter> {

    void showCategories(List<Category> list);
}
