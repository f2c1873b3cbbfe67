/*
 * Presenter type for phone binding; it adds no members to BasePresenter.
 */
package app.account.api;

import base.BasePresenter;

public interface BindPhoneHost extends BasePresenter {
}
