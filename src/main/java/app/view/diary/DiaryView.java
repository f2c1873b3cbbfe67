/*
 * Marker interface extending BasePresenter, declaring no members of its own.
 */
package app.view.diary;

import base.BasePresenter;

public interface DiaryView extends BasePresenter {
}
