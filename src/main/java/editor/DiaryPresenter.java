/*
 * Declares the editor's presenter type, adding nothing to BasePresenter.
 */
package editor;

import base.BasePresenter;

public interface DiaryPresenter extends BasePresenter {
}
