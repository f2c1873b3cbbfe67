/*
 * Marker interface that adds no members beyond those of BasePresenter.
 */
package app.callback3;

import base.BasePresenter;

public interface ItemCallback extends BasePresenter {
}
