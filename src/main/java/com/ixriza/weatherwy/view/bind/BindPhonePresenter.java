/*
 * Binds a phone number to the logged-in user in one of two modes, fixed at construction:
 * server-sent SMS when the server SMS setting is on, otherwise the SMSSDK code flow. requestCode
 * validates the number and asks the server whether it is already registered, then has either the
 * server or SMSSDK send a code. submit checks that a code was obtained and that the inputs are
 * valid. It then either sends phone, code and optional password to the server, or hands the code
 * to SMSSDK, whose callback starts the server bind. The flags codeRequested, codeFetched and
 * submitting carry state between these asynchronous callbacks, and a successful bind updates the
 * stored user and posts an event.
 */
package com.ixriza.weatherwy.view.bind;

import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import contract.BindPhoneHost;

import contract.BindPhoneView;

import retrofit2.Call;
import network.ApiCallback;

import retrofit2.Response;

import app.util.CryptoUtils;
import app.util.DensityUtils;
import app.util.AppSettings;
import app.util.InputValidator;
import app.util.AesCipher;

import app.api.SignUtil;
import app.api.ApiClient2;

final class BindPhonePresenter implements BindPhoneHost {
    private final BindPhoneView view;
    private User user;
    /**
     * On the SDK path this is set once SMSSDK reports that a code was sent; every accepted submit
     * also sets it. The event handler uses it to tell a wrong-code error from a send error.
     */
    private boolean codeRequested;
    /**
     * Server path only: becomes true after the server accepts the bind-SMS request, and submit
     * refuses to go on in server mode until then.
     */
    private boolean codeFetched;
    /**
     * Blocks overlapping submits; submit sets it, and the bind callbacks, the SDK handler or
     * setSubmitting clear it.
     */
    private boolean submitting;
    /**
     * Read once from AppSettings: true selects the server SMS path, false the SMSSDK path.
     */
    private final boolean usePassword;
    /**
     * Phone accepted by the last submit. The bind callbacks save this value, so it must be set
     * before a bind request goes out.
     */
    String phone;
    private String password;
    private String verificationCode;
    boolean pendingSubmit=false;
    EventHandler eventHandler;

    /**
     * Reads the current user and the SMS mode once, so a later settings change does not affect
     * this presenter. The view receives the presenter before the SMS handler is built.
     */
    BindPhonePresenter(BindPhoneView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        usePassword = AppSettings.getInstance().isServerSmsEnabled();
        view.setPresenter(this);
        initEventHandler();
    }


    /**
     * Server path: asks the server to text a bind code to phone. The JSON payload carries ts and
     * uid, is AES-encrypted, and is signed from the same uid and ts. Only a successful body sets
     * codeFetched; a null response, a null body or a failed result each show an error and leave it
     * false.
     */
    private void loginByPhone(String phone){
        long ts = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("ts", ts);
        data.addProperty("uid", user.getUid());
        data.addProperty("versionNum",ApiClient2.versionNum);
        String encryptedData = AesCipher.encrypt(data.toString());
        String sign = SignUtil.signTimes(user.getUid(), ts);
        ApiClient2.sendPhoneBindSmsAsync(encryptedData, sign, new ApiCallback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call,
                           Response<ResultBean<String>> response) {
                if(response == null) {
                    view.showError("网络异常");
                }else if (response.body()!=null){
                    ResultBean<String> body1 = response.body();
                    if (body1.isSuccess()) {
                        codeFetched=true;
                        view.showSuccess("获取成功");
                    } else {
                        view.showError(body1.getMessage());
                    }

                }else {
                    view.showErrorRes(R.string.request_failed_retry);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call,
                               Throwable t) {
                view.showErrorRes(R.string.request_failed_retry);
                submitting = false;
            }
        });
    }

    /**
     * SDK path, called from the event handler after SMSSDK has accepted the code, so the payload
     * carries no code. The MD5 of the password is sent as passwordHash only when a password was
     * typed and the user has no email, matching submit, which allows a blank password in that
     * case.
     */
    private void bindPhone() {
        long ts = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        if (!TextUtils.isEmpty(password) && !hasEmail()) {
            data.addProperty("passwordHash", CryptoUtils.md5(password));
        }
        data.addProperty("uid", user.getUid());
        data.addProperty("ts", ts);
        data.addProperty("versionNum",ApiClient2.versionNum);
        String encryptedData = AesCipher.encrypt(data.toString());
        String sign = SignUtil.signTimes(user.getUid(), ts);
        ApiClient2.bindPhoneAsync(encryptedData, sign, new ApiCallback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call,
                           Response<ResultBean<String>> response) {
                // Cleared before the body is read, so a failed bind still lets the user retry.
                submitting = false;
                ResultBean<String> body = response.body();
                if(body !=null) {
                    if (body.isSuccess()) {
                        // On success the in-memory user, the saved phone and the saved user are
                        // all updated before the view and other subscribers are told through
                        // Event(6).
                        user.setPhone(phone);
                        AppSettings.getInstance().savePhone(phone);
                        AppSettings.getInstance().setUser(user);
                        view.showBindSuccessRes(R.string.bind_phone_success);
                        EventBus.getDefault().post(new Event(6));
                    } else {
                        view.showBindFailedMessage(body.getMessage());
                    }
                } else {
                    view.showBindFailedRes(R.string.bind_phone_failed);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call,
                                   Throwable t) {
                view.showBindFailedRes(R.string.bind_phone_failed);
                submitting = false;
            }
        });
    }

    /**
     * Server path: sends the code the user typed together with the phone and the optional MD5
     * password, under the key password rather than passwordHash. Success handling is the same as
     * in bindPhone.
     */
    private void registerWithCode() {
        long ts = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("code",verificationCode);
        data.addProperty("phone", phone);
        if (!TextUtils.isEmpty(password) && !hasEmail()) {
            data.addProperty("password", CryptoUtils.md5(password));
        }
        data.addProperty("uid", user.getUid());
        data.addProperty("ts", ts);
        data.addProperty("versionNum",ApiClient2.versionNum);
        String encryptedData = AesCipher.encrypt(data.toString());
        String sign = SignUtil.signTimes(user.getUid(), ts);
        ApiClient2.bindPhoneWithSmsAsync(encryptedData, sign, new ApiCallback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call,
                           Response<ResultBean<String>> response) {
                submitting = false;
                ResultBean<String> body = response.body();
                if(body !=null) {
                    if (body.isSuccess()) {
                        user.setPhone(phone);
                        AppSettings.getInstance().savePhone(phone);
                        AppSettings.getInstance().setUser(user);
                        view.showBindSuccessRes(R.string.bind_phone_success);
                        EventBus.getDefault().post(new Event(6));
                    } else {
                        view.showBindFailedMessage(body.getMessage());
                    }
                } else {
                    view.showBindFailedRes(R.string.bind_phone_failed);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call,
                                   Throwable t) {
                view.showBindFailedRes(R.string.bind_phone_failed);
                submitting = false;
            }
        });
    }

    /**
     * Checks registration first. The payload has no uid, so the signature is built from versionNum
     * and ts instead. Only data equal to 1 stops the flow with an already-registered error; any
     * other value, a failed result or null data still goes on to request a code. A null body shows
     * a retry error and sends nothing.
     */
    private void sendCode(final String phone) {
        long ts = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("ts", ts);
        data.addProperty("versionNum",ApiClient2.versionNum);
        String encryptedData = AesCipher.encrypt(data.toString());
        String sign = SignUtil.signWithTime(ApiClient2.versionNum, ts);
        ApiClient2.fetchUserCountAsync(encryptedData, sign, new ApiCallback<ResultBean<Integer>>() {
            @Override
            public void onResponse(Call<ResultBean<Integer>> call,
                           Response<ResultBean<Integer>> response) {
                if (response==null){
                    view.showError("网络异常");
                    return;
                }
                ResultBean<Integer> body = response.body();
                if(body !=null) {
                    if (body.isSuccess() && body.getData() != null) {
                        int registered = body.getData();
                        if (registered == 1) {
                            view.showError("该手机号已经注册");
                        } else {
                            if (usePassword) {
                                loginByPhone(phone);
                            } else {
                                // The SDK result arrives later through eventHandler, which sets
                                // codeRequested on success.
                                SMSSDK.getVerificationCode("+86", phone);
                            }
                        }
                    }else {
                        if (usePassword) {
                            loginByPhone(phone);
                        } else {
                            SMSSDK.getVerificationCode("+86", phone);
                        }
                    }
                } else {
                    view.showErrorRes(R.string.request_failed_retry);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<Integer>> call,
                                   Throwable t) {
                view.showErrorRes(R.string.request_failed_retry);
                submitting = false;
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a code must have been obtained
     * for the active mode, the code must not be empty, the phone must be present and valid, and a
     * password is required only from users without an email. For example, in SDK mode with
     * codeRequested false, a fully filled form still gets only the get-code-first toast.
     */
    @Override
    public void submit(final String originPhone, final String originPassword, final String code) {

        if (!codeRequested&&!usePassword) {
            view.showToast("请先获取验证码");
            return;
        } else if (!codeFetched && usePassword) {
            view.showToast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)){
            view.showToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(originPhone)) {
            view.showErrorRes(R.string.phone_input_empty);
            return;
        }
        if (!InputValidator.isValidPhone(originPhone)) {
            view.showErrorRes(R.string.phone_format_invalid);
            return;
        }
        if (TextUtils.isEmpty(originPassword) && !hasEmail()) {
            view.showErrorRes(R.string.password_input_empty);
            return;
        }

        // Inputs are copied into fields only after this guard, so a repeat tap while a bind is in
        // flight changes nothing.
        if (submitting) {
            return;
        }
        submitting = true;
        codeRequested=true;
        password = originPassword;
        phone = originPhone;
        verificationCode = code;
        if (usePassword) {
            registerWithCode();
        } else {
            // The outcome comes back through eventHandler, which calls bindPhone once SMSSDK
            // accepts the code.
            SMSSDK.submitVerificationCode("86", originPhone, code);
        }
    }

    /**
     * Only the format is checked here; the registration check and the sending happen in sendCode,
     * and submitting is left untouched.
     */
    @Override
    public void requestCode(final String originPhone) {
        if (!InputValidator.isValidPhone(originPhone)) {
            view.showToast("手机号格式不正确");
            return;
        }
        sendCode(originPhone);
    }


    /**
     * Each SMSSDK callback is reposted through DensityUtils.postOnMain before it touches the view
     * or the flags.
     */
    public void initEventHandler() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                DensityUtils.postOnMain(() -> {
                    // Any Throwable payload counts as an error. If codeRequested is already true,
                    // the error is taken as a rejected code. Otherwise it is a send failure: a
                    // message containing 462 or 477 gets its own toast, and anything else gets the
                    // device-limit toast. codeRequested is then reset, so the user must request a
                    // code again.
                    if (data instanceof Throwable) {
                        Throwable throwable = (Throwable) data;

                        String msg = throwable.getMessage();

                        if (codeRequested) {
                            view.showToast("验证码不正确");
                        } else {
                            if (msg != null && msg.contains("462")) {
                                view.showToast("验证码发送频繁，请稍后再试");
                            } else if (msg != null && msg.contains("477")) {
                                view.showToast("该手机号发送超过限制");
                            } else {
                                view.showToast("该设备获取手机验证码数量超过限制");
                            }
                            codeRequested = false;
                        }
                        submitting = false;
                    } else {
                        // On success, submitting is cleared for every event. A completed code
                        // check then starts the server bind, and a completed send marks the code
                        // as requested.
                        submitting = false;
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                bindPhone();
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                codeRequested = true;
                                view.showSuccess("获取验证码成功");
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Lets the view set or clear the in-flight guard directly.
     */
    public void setSubmitting(boolean val) {
        submitting = val;
    }

    /**
     * A user with an email may bind without a password; submit and both bind requests use this
     * check to skip the password.
     */
    public boolean hasEmail() {
        return user != null && !TextUtils.isEmpty(user.getEmail());
    }
}
