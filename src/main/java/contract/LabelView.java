package contract;

import com.ixriza.weatherwy.bean.Label;

import java.util.List;

import base.BaseView;

/**
 * A screen showing the user's labels: the label screen (driven through setPresenter, showLabels,
 * showMessage, showHint) or the label selection dialog (attachPresenter, onLabelsLoaded, the same
 * two calls under its own names). Each implements the calls its presenter makes.
 */
public interface LabelView extends BaseView<LabelPresenter> {

    /**
     * Empty defaults let each screen override only the calls its presenter makes.
     */
    default void showLabels(List<Label> labels) {
    }

    /**
     * Shows the string resource as a short message.
     */
    default void showMessage(int resId) {
    }

    default void showHint(int resId) {
    }

    /**
     * The dialog's name for setPresenter; both end in the same call.
     */
    default void attachPresenter(LabelPresenter presenter) {
        setPresenter(presenter);
    }

    /**
     * Overriding showLabels alone also covers the dialog's name for it.
     */
    default void onLabelsLoaded(List<Label> labels) {
        showLabels(labels);
    }
}
