package app.diary;

import base.BasePresenter;

/**
 * Interface for diary presenters to implement.
 */
public interface DiaryPresenter extends BasePresenter {
}
