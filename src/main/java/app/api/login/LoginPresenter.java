/*
 * Declares countdown, SMS-code, login-success and go-home operations, parameterised by LoginView
 * through BaseView.
 */
package app.api.login;

import com.ixriza.weatherwy.bean.User;

import base.BaseView;

public interface LoginPresenter extends BaseView<LoginView> {

    void startCountdown(int count);
    void sendSmsCode(String phone);
    void onLoginSuccess(User user, int autologin);
    void goHome();

}
