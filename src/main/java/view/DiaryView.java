/*
 * Marker interface extending BasePresenter that adds no methods of its own.
 */
package view;

import base.BasePresenter;

public interface DiaryView extends BasePresenter{
}
