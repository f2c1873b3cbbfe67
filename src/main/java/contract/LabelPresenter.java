package contract;

import base.BasePresenter;

/**
 * Presenter side of the label selection dialog; the dialog receives it through
 * LabelView.attachPresenter.
 */
public interface LabelPresenter extends BasePresenter {
}
