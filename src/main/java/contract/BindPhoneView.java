package contract;

import base.BaseView;

/**
 * View side of the bind-phone screen. Message ids are string resources.
 */
public interface BindPhoneView extends BaseView<BindPhoneHost> {

    /** A failed code request. */
    void showError(String message);

    /**
     * Same as showError, but given as a string resource id.
     */
    void showErrorRes(int resId);

    /** The code was sent: the resend countdown starts. */
    void showSuccess(String message);

    /** Invalid input or an SMS SDK error: the code button is enabled again. */
    void showToast(String message);

    /** The phone is bound: the screen closes. */
    void showBindSuccessRes(int resId);

    /**
     * A failed bind, given as text.
     */
    void showBindFailedMessage(String message);

    /**
     * A failed bind, given as a string resource id.
     */
    void showBindFailedRes(int resId);
}
