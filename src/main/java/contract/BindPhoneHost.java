package contract;

import base.BasePresenter;

/**
 * Presenter side of the bind-phone screen.
 */
public interface BindPhoneHost extends BasePresenter {

    /** Binds the phone once the code is checked (SMSSDK) or sent along (server SMS). */
    void submit(String phone, String password, String code);

    /** Checks that the phone is free, then has a code sent to it. */
    void requestCode(String phone);
}
