package contract;

import base.BaseView;

/**
 * View side of the app lock. Message ids are string resources.
 */
public interface PrivacyView extends BaseView<PrivacyPresenter> {

    void showLoading(int resId);

    void showErrorMessage(String message);

    void showMessage(String message);

    void showToast(int resId);

    /**
     * Shows the message, then closes the screen.
     */
    void showMessageAndFinish(int resId);

    void showPasswordMismatch(int resId);

    /**
     * Shows the success message, then closes the screen.
     */
    void showSuccessAndFinish(int resId);
}
