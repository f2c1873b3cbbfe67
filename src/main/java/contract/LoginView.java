package contract;

import base.BaseView;

import com.ixriza.weatherwy.bean.User;

/**
 * View side of the login screen. Message ids are string resources.
 */
public interface LoginView extends BaseView<LoginContract> {

    void showLoading();

    void onLoginSuccess(User user, int resId);

    void onLoginFailed(String error);

    void onLoginFailedResource(int resId);
}
