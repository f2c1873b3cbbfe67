package mvp;

import base.BasePresenter;

/**
 * Presenter handed to a mvp.BaseView through setPresenter; it declares no operations of its own.
 */
public interface Presenter extends BasePresenter {
}
