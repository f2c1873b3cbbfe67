package mvp;

/**
 * A form screen as its presenter drives it: a busy state, errors by resource id or text, and a
 * success message after which the screen closes.
 */
public interface BaseView {

    void setPresenter(Presenter presenter);

    void showLoading();

    void showErrorRes(int resId);

    void showErrorText(String text);

    /**
     * resId is the string resource shown before the screen closes.
     */
    void showSuccessAndExit(int resId);
}
