package editor;

import mvp.base.BasePresenter;

/**
 * Presenter for the diary editor; adds nothing beyond BasePresenter.
 */
public interface DiaryPresenter extends BasePresenter {
}
