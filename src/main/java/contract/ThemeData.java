package contract;

import base.BasePresenter;

/**
 * Presenter side of the calendar screens; the screen receives it through
 * DiaryRefreshListener.setPresenter.
 */
public interface ThemeData extends BasePresenter {
}
