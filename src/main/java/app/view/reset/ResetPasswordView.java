/*
 * Extends BasePresenter with nothing more; ResetCategoryView uses it as its presenter type.
 */
package app.view.reset;

import base.BasePresenter;

public interface ResetPasswordView extends BasePresenter {
}
