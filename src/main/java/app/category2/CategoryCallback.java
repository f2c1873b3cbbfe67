/*
 * View contract that receives the loaded category list and is paired with the CategoryView
 * presenter.
 */
package app.category2;

import com.ixriza.weatherwy.bean.Category;

import java.util.List;

import base.BaseView;

public interface CategoryCallback extends BaseView<CategoryView> {

    /**
     * 传送分类数据
     * @param categories　分类集合
     */
     void showCategories(List<Category> categories);

}
