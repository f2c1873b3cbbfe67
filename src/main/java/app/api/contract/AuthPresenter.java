/*
 * Presenter contract for authentication; it adds nothing to BasePresenter.
 */
package app.api.contract;

import base.BasePresenter;

public interface AuthPresenter extends BasePresenter {
}
