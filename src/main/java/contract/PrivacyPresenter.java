package contract;

import base.BasePresenter;

/**
 * Presenter side of the app lock: sets, verifies and resets the privacy password.
 */
public interface PrivacyPresenter extends BasePresenter {
}
