package app.widget3;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;

import base.BaseView;

/**
 * View contract typed on Object, told of selections and removals by position and of a category
 * bound to a DesktopWidget.
 */
public interface WidgetCallback extends BaseView<Object> {
    void onSelected(int position);
    void onRemoved(int position);

    void onCategoryBound(Category category, DesktopWidget widget);
}
