package contract;

import base.BasePresenter;

/**
 * Presenter side of the register screen; the screen calls the presenter class directly.
 */
public interface RegisterPresenterContract extends BasePresenter {
}
