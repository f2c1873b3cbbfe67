package contract;

import base.BasePresenter;

/**
 * Presenter side of the category screen; the screen receives it through CategoryView.setPresenter.
 */
public interface CategoryLoadState extends BasePresenter {
}
