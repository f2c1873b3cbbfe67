/*
 * Drives an email-binding screen: sendCode validates an address, sends an encrypted, signed
 * captcha request and keeps the returned EmailCode, and bind then checks the form and sends the
 * captcha id, code, email and an optional password hash the same way. Both requests use the User
 * read from AppSettings at construction. A busy flag stops a second bind from starting while one
 * is pending. On success the cached user gets the new email, is saved back to AppSettings, and an
 * Event is posted on the default EventBus.
 */
package com.ixriza.weatherwy.view.bind.email;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import app.util.CryptoUtils;
import app.util.AppSettings;
import app.util.InputValidator;
import app.util.AesCipher;

import app.api.SignUtil;
import app.api.ApiClient2;

import base.BasePresenter;
import contract.BindEmailView;

import retrofit2.Call;
import network.ApiCallback;

final class BindEmailPresenter implements BasePresenter {

    /**
     * Receives every error and success message; the constructor registers this presenter with it.
     */
    private final BindEmailView view;

    /**
     * Read once when the presenter is built; bind sets the email on this same object and saves it
     * back. hasPhone is the only method that checks it for null.
     */
    private User user;

    /**
     * Null until a sendCode request succeeds with data, and bind refuses to run while it is null,
     * so the captcha must be requested first.
     */
    private EmailCode emailCode;

    /**
     * Set when bind sends its request and cleared when either of its callbacks runs.
     */
    private boolean busy;
    private String password;

    BindEmailPresenter(BindEmailView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        this.view.setPresenter(this);
        start();
    }

    public void start() {
        // 空方法
    }

    /**
     * Checks run in a fixed order and stop at the first failure: captcha, code, email, email
     * format, then password. For example, an empty code with no captcha yet reports the captcha
     * message, not the code one.
     */
    public void bind(String email, String password, String code) {
        if (emailCode == null) {
            view.showInputError("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showInputError("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            view.showError("请输入邮箱号码");
            return;
        }
        if (!InputValidator.isValidEmail(email)) {
            view.showInputError(R.string.email_format_wrong);
            return;
        }
        // A password is required only when the user has no phone; a user with a phone may submit
        // an empty one.
        if (TextUtils.isEmpty(password) && !hasPhone()) {
            view.showInputError(R.string.password_input_empty);
            return;
        }
        // Comes after validation, so an invalid form never sets the flag; a repeat tap while a
        // request is pending returns silently.
        if (busy) {
            return;
        }
        busy = true;
        this.password = password;
        // The same timestamp goes into the payload as ts and into the signature.
        long timestamp = System.currentTimeMillis();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        EmailCode emailCodeEntity = this.emailCode;
        if (emailCodeEntity != null) {
            jsonObject.addProperty("captchaId", emailCodeEntity.getId());
            jsonObject.addProperty("code", code);
        }
        // Matches the rule above. With a phone on the account no hash is sent, even if a password
        // was typed; without one, the MD5 of the password is sent.
        if (!hasPhone() && !TextUtils.isEmpty(this.password)) {
            jsonObject.addProperty("passwordHash", CryptoUtils.md5(this.password));
        }
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", timestamp);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.bindEmailAsync(AesCipher.encrypt(jsonObject.toString()),
                SignUtil.signTimes(user.getUid(), timestamp), new ApiCallback<ResultBean<String>>() {
                    @Override
                    public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                        view.showBindError(R.string.bind_phone_failed);
                        busy = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                        // Cleared before the body is read, so an empty reply or a server error
                        // still lets the user try again.
                        busy = false;
                        ResultBean<String> resultBean = response.body();
                        if (resultBean != null) {
                            if (resultBean.isSuccess()) {
                                // Updates the cached user, records the email through
                                // setLastUpdateTag and stores the user, then notifies the view and
                                // posts the event.
                                user.setEmail(email);
                                AppSettings.getInstance().setLastUpdateTag(email);
                                AppSettings.getInstance().setUser(user);
                                view.showBindSuccess(R.string.bind_email_success);
                                EventBus.getDefault().post(new Event(6));
                            } else {
                                view.showBindError(resultBean.getMessage());
                            }
                        } else {
                            view.showBindError(R.string.bind_email_failed);
                        }
                    }
                });
    }


    /**
     * Has no busy check and does not set the flag. Each call sends a new request, and a later
     * success replaces the stored EmailCode.
     */
    public void sendCode(String email) {
        if (!InputValidator.isValidEmail(email)) {
            view.showInputError("无效的邮箱地址");
            return;
        }
        long timestamp = System.currentTimeMillis();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("ts", timestamp);
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.requestEmailBindCaptchaAsync(AesCipher.encrypt(jsonObject.toString()),
                SignUtil.signTimes(user.getUid(), timestamp), new ApiCallback<ResultBean<EmailCode>>() {
                    @Override
                    public void onFailure(Call<ResultBean<EmailCode>> call, Throwable t) {
                        view.showInputError(R.string.request_failed_retry);
                        busy = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBean<EmailCode>> call, Response<ResultBean<EmailCode>> response) {
                        if (response == null) {
                            view.showError("网络异常");
                            return;
                        }
                        ResultBean<EmailCode> resultBean = response.body();
                        if (resultBean != null) {
                            if (resultBean.isSuccess()) {
                                EmailCode emailCode = resultBean.getData();
                                if (emailCode != null) {
                                    // Only a successful reply with non-null data stores the code;
                                    // a success with null data falls through and shows the server
                                    // message.
                                    BindEmailPresenter.this.emailCode = emailCode;
                                    view.showCodeSent("获取成功");
                                    return;
                                }
                            }
                            view.showError(resultBean.getMessage());
                        } else {
                            view.showInputError(R.string.request_failed_retry);
                        }
                    }
                });
    }

    // 当前用户是否已设置手机号码
    public boolean hasPhone() {
        return user != null && !TextUtils.isEmpty(user.getPhone());
    }

    /**
     * Lets the view set or clear the in-flight flag directly, which decides whether the next bind
     * sends.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
