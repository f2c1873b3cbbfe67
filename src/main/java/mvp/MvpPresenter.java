package mvp;

/**
 * Presenter side of the feedback screen; the screen receives it through MvpView.setPresenter.
 */
public interface MvpPresenter {
}
