package contract;

import base.BasePresenter;

/**
 * Presenter side of the login screen; the screen calls the presenter class directly.
 */
public interface LoginContract extends BasePresenter {
}
