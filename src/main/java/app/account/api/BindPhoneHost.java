package app.account.api;

import mvp.BasePresenter;

/**
 * Presenter contract for the bind-phone view. It adds no methods.
 */
public interface BindPhoneHost extends BasePresenter {
}
