package contract;

import com.ixriza.weatherwy.bean.User;

/**
 * View side of the register screen. Message ids are string resources.
 */
public interface RegisterView {

    /**
     * Receives the presenter that the screen then calls.
     */
    void attachPresenter(RegisterPresenterContract presenter);

    /**
     * The account was created; resId is the success message.
     */
    void onRegisterSuccess(User user, int resId);

    /** A failed request or invalid input, by string resource. */
    void showMessage(int resId);

    /** A failed request or invalid input, as text. */
    void showMessage(String message);

    /** A failed code request: the code button is enabled again. */
    void showToast(String message);

    /** The code was sent: the resend countdown starts. */
    void showSuccess(String message);
}
