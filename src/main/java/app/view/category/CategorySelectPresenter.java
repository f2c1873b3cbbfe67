package app.view.category;

import base.BasePresenter;

/**
 * Presenter type used by CategorySelectView; it adds nothing to BasePresenter.
 */
public interface CategorySelectPresenter extends BasePresenter {
}
