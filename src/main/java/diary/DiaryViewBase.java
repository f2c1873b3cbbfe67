/*
 * Presenter type for the diary editor that adds nothing to BasePresenter; DiaryEditView is typed
 * with it.
 */
package diary;

import base.BasePresenter;

public interface DiaryViewBase extends BasePresenter {
}
