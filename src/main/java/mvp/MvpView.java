package mvp;

/**
 * View side of the feedback screen: shows progress while sending, then the success or error text.
 */
public interface MvpView {

    /**
     * The presenter type is MvpPresenter, not this package's Presenter.
     */
    void setPresenter(MvpPresenter presenter);

    void showLoading();

    void showError(String message);

    void showSuccess(String message);
}
