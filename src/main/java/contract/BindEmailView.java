package contract;

import base.BasePresenter;
import base.BaseView;

/**
 * View side of the bind-e-mail screen. Message ids are string resources.
 */
public interface BindEmailView extends BaseView<BasePresenter> {

    /** Invalid input or a missing code: the code button is enabled again. */
    void showInputError(String message);

    /**
     * Same input error as the text form, given as a string resource id.
     */
    void showInputError(int resId);

    /**
     * A failed bind, given as a string resource id.
     */
    void showBindError(int resId);

    /**
     * A failed bind, given as text.
     */
    void showBindError(String message);

    /** The e-mail is bound: the screen closes. */
    void showBindSuccess(int resId);

    /** The code was sent: the resend countdown starts. */
    void showCodeSent(String hint);

    void showError(String message);
}
