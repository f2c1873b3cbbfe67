package contract;

import base.BaseView;

import com.ixriza.weatherwy.bean.User;

/**
 * View side of the login screen. Message ids are string resources.
 */
public interface LoginView extends BaseView<LoginContract> {

    void showLoading();

    /**
     * resId is the string resource of the success message.
     */
    void onLoginSuccess(User user, int resId);

    /** A failed login or invalid input: the login button shows again. */
    void showToast(String error);

    void showToastRes(int resId);
}
