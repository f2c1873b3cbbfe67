/*
 * Marker interface extending BasePresenter, declaring no members of its own.
 */
package app.label;

import base.BasePresenter;

public interface LabelView extends BasePresenter {
}
