package contract;

import base.BasePresenter;

/**
 * Presenter side of the diary history preview; the screen receives it through
 * DateTimePickerDialog.bindPresenter.
 */
public interface DiaryDetailBinder extends BasePresenter {
}
