/*
 * Declares show, remove and select operations on labels, removal and selection taking an int id,
 * parameterised by LabelView.
 */
package app.label;

import com.ixriza.weatherwy.bean.Label;

import java.util.List;

import base.BaseView;

public interface LabelPresenter    extends BaseView<LabelView> {

    void showLabels(List<Label> labels);
    void removeLabel(int id);
    void selectLabel(int id);

}
