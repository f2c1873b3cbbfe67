package app.view.category;

import base.BasePresenter;

/**
 * Presenter type used by CategoryPresenter; it adds nothing to BasePresenter.
 */
public interface CategoryBaseView extends BasePresenter {
}
