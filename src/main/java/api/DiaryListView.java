/*
 * Marker interface extending BasePresenter that adds no methods of its own.
 */
package api;

import base.BasePresenter;

public interface DiaryListView extends BasePresenter {
}
