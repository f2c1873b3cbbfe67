/*
 * Presenter type that has no members of its own and only extends BasePresenter.
 */
package app.category2;

import base.BasePresenter;

public interface CategoryView extends BasePresenter {
}
