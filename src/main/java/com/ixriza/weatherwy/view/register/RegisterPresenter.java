/*
 * Runs the sign-up screen: it checks phone, email and password input, gets a verification code and
 * sends signed, AES-encrypted JSON payloads through ApiClient2. On success it saves the returned
 * user in AppSettings and tells the view. Phone sign-up starts in submitPhone, which goes to
 * requestSmsCode; that call asks the server about the number and then gets a code from the server
 * or from SMSSDK. submitRegistration then calls registerWithCode on the server route, or submits
 * to SMSSDK, whose completion event in smsHandler calls registerUser. The loading, codeSent and
 * codeVerified fields pass state between these asynchronous steps.
 */
package com.ixriza.weatherwy.view.register;

import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AesEncryptor;
import app.util.AppSettings;
import app.util.CryptoUtils;
import app.util.DensityUtils;
import app.util.InputValidator;
import app.util.StartupManager;

import app.api.ApiClient2;
import app.api.SignUtil;

import retrofit2.Call;
import network.ApiCallback;

import contract.RegisterPresenterContract;
import contract.RegisterView;

/**
 * Every network callback and SMSSDK event reads and writes the fields below, so each step sees the
 * values the step before it left.
 */
final class RegisterPresenter implements RegisterPresenterContract {
    private final RegisterView view;
    /**
     * Set once by initSmsHandler from the constructor; its afterEvent is the only way SMSSDK
     * results reach this presenter.
     */
    EventHandler smsHandler;
    /**
     * Filled by submitRegistration before any request starts, because registerUser and the
     * callbacks read these fields later instead of taking parameters; registerByEmail sets only
     * password.
     */
    private String phone, password, verificationCode;

    /**
     * loading blocks repeat submissions while a register request runs; codeSent gates
     * submitRegistration on the SMSSDK route and codeVerified gates it on the server route.
     */
    private boolean loading, codeSent, codeVerified;
    // true: the verification code is requested from the server; false: it goes through SMSSDK
    private final boolean useSmsSdk;

    RegisterPresenter(RegisterView view) {
        this.view = view;
        view.attachPresenter(this);
        // The field is final and read only here, so a settings change only affects presenters
        // created after it.
        useSmsSdk = AppSettings.getInstance().isServerSmsEnabled();
        // Builds the SMSSDK handler during construction, so it exists before the first code
        // request.
        initSmsHandler();
    }

    /**
     * Last step of the SMSSDK route, called from smsHandler after the code is accepted; it sends
     * the stored phone and the password hash, with no code field, to saveUserAsync. It does not
     * set loading, and the handler has just cleared it.
     */
    private void registerUser() {
        long ts = System.currentTimeMillis();
        JsonObject payload = new JsonObject();
        payload.addProperty("phone", phone);
        // Only the MD5 of the password goes into the payload; the plain password stays in the
        // field.
        payload.addProperty("passwordHash", CryptoUtils.md5(password));
        payload.addProperty("os", "ANDROID");
        payload.addProperty("device", DensityUtils.getDeviceModel());
        payload.addProperty("osVersion", DensityUtils.getAndroidVersion());
        // The same ts goes into the payload and into signWithTime below, so the body and the
        // signature carry one timestamp.
        payload.addProperty("ts", ts);
        payload.addProperty("s", DensityUtils.getSignatureMd5(WeatherApplication.getInstance(), "com.ixriza.weatherwy"));
        String version = ApiClient2.versionNum;
        payload.addProperty("versionNum", version);
        // key is computed over the JSON built so far, so it covers every property above but not
        // itself; any field added after this line is left out of key.
        payload.addProperty("key", AesEncryptor.encrypt(payload.toString()));

        // Runs on the finished payload before encryption, so any change it makes to the payload is
        // part of what gets sent.
        StartupManager.handlePayload(payload);

        // The whole JSON, key included, is encrypted as the body, while the signature is built
        // only from version and ts.
        ApiClient2.saveUserAsync(
                AesCipher.encrypt(payload.toString()), SignUtil.signWithTime(version, ts),
                new ApiCallback<ResultBean<User>>() {
                    @Override
                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                        view.showMessage(R.string.app_http_exception);
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBean<User>> call, final Response<ResultBean<User>> response) {
                        ResultBean<User> responseBean = response.body();
                        // Cleared before the body is checked, so the user can try again whatever
                        // the outcome.
                        loading = false;
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                // 手机号注册成功
                                AppSettings.getInstance().setUser(responseBean.getData());
                                // Stores the phone used, next to the saved user.
                                AppSettings.getInstance().setLastUpdateTag(phone);
                                view.onRegisterSuccess(responseBean.getData(), R.string.register_success);
                            } else {
                                view.showMessage(responseBean.getMessage());
                            }
                        } else {
                            view.showMessage(R.string.app_http_exception);
                        }
                    }
                }
        );
    }

    /**
     * Asks the server for a count for this phone before any code is sent. The parameter shadows
     * the phone field, which is not set here. loading is cleared only on failure.
     */
    private void requestSmsCode(final String phone) {
        long ts = System.currentTimeMillis();
        JsonObject payload = new JsonObject();
        payload.addProperty("phone", phone);
        payload.addProperty("ts", ts);
        String version = ApiClient2.versionNum;
        payload.addProperty("versionNum", version);

        ApiClient2.fetchUserCountAsync(
                AesCipher.encrypt(payload.toString()),
                SignUtil.signWithTime(version, ts),
                new ApiCallback<ResultBean<Integer>>() {
                    @Override
                    public void onFailure(Call<ResultBean<Integer>> call, Throwable t) {
                        view.showMessage(R.string.app_http_exception);
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBean<Integer>> call, final Response<ResultBean<Integer>> response) {
                        // A null response gets the literal network message instead of the resource
                        // string.
                        if (response == null) {
                            view.showMessage("网络异常");
                            return;
                        }

                        ResultBean<Integer> responseBean = response.body();
                        if (responseBean != null) {
                            // getData is an Integer, and checking it for null first prevents an
                            // unboxing NullPointerException in the == 1 test below.
                            if (responseBean.isSuccess() && responseBean.getData() != null) {
                                // Only a count of exactly 1 stops the flow with the
                                // already-registered message; for example, 0 or 2 both go on to
                                // request a code.
                                if (responseBean.getData() == 1) {
                                    view.showMessage("该手机号已经注册");
                                } else {
                                    if (useSmsSdk) {
                                        requestServerCode(phone);
                                    } else {
                                        SMSSDK.getVerificationCode("+86", phone);
                                    }
                                }
                            } else {
                                view.showMessage(responseBean.getMessage());
                            }
                        } else {
                            view.showMessage(R.string.app_http_exception);
                        }
                    }
                }
        );
    }

    /**
     * Server route for getting a code. Success only sets codeVerified, which lets
     * submitRegistration go ahead; the typed code is sent later inside registerWithCode's payload.
     */
    private void requestServerCode(String phone) {
        long ts = System.currentTimeMillis();
        JsonObject payload = new JsonObject();
        payload.addProperty("phone", phone);
        payload.addProperty("ts", ts);
        String version = ApiClient2.versionNum;
        payload.addProperty("versionNum", version);

        ApiClient2.updatePhoneAsync(
                AesCipher.encrypt(payload.toString()),
                SignUtil.signWithTime(version, ts),
                new ApiCallback<ResultBean<String>>() {
                    @Override
                    public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                        // This route uses the second HTTP error string in both of its error
                        // branches.
                        view.showMessage(R.string.app_http_exception2);
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBean<String>> call, final Response<ResultBean<String>> response) {
                        if (response == null) {
                            view.showMessage("网络异常");
                            return;
                        }

                        ResultBean<String> responseBean = response.body();
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                codeVerified = true;
                                view.showSuccess("获取成功");
                            } else {
                                view.showMessage(responseBean.getMessage());
                            }
                        } else {
                            view.showMessage(R.string.app_http_exception2);
                        }
                    }
                }
        );
    }

    /**
     * Server-route counterpart of registerUser: it builds the same payload plus the typed code and
     * sends it to setUserInfoAsync. It sets loading itself, because no SMSSDK callback runs before
     * it.
     */
    private void registerWithCode() {
        loading = true;
        long ts = System.currentTimeMillis();
        JsonObject payload = new JsonObject();
        payload.addProperty("code", verificationCode);
        payload.addProperty("phone", phone);
        payload.addProperty("passwordHash", CryptoUtils.md5(password));
        payload.addProperty("os", "ANDROID");
        payload.addProperty("device", DensityUtils.getDeviceModel());
        payload.addProperty("osVersion", DensityUtils.getAndroidVersion());
        payload.addProperty("ts", ts);
        payload.addProperty("s", DensityUtils.getSignatureMd5(WeatherApplication.getInstance(), "com.ixriza.weatherwy"));
        String version = ApiClient2.versionNum;
        payload.addProperty("versionNum", version);
        // Because code is added above this line, key covers it too.
        payload.addProperty("key", AesEncryptor.encrypt(payload.toString()));

        StartupManager.handlePayload(payload);

        ApiClient2.setUserInfoAsync(
                AesCipher.encrypt(payload.toString()), SignUtil.signWithTime(version, ts),
                new ApiCallback<ResultBean<User>>() {
                    @Override
                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                        view.showMessage(R.string.app_http_exception);
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBean<User>> call, final Response<ResultBean<User>> response) {
                        ResultBean<User> responseBean = response.body();
                        loading = false;
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                // 手机号注册成功
                                AppSettings.getInstance().setUser(responseBean.getData());
                                AppSettings.getInstance().setLastUpdateTag(phone);
                                view.onRegisterSuccess(responseBean.getData(), R.string.register_success);
                            } else {
                                view.showMessage(responseBean.getMessage());
                            }
                        } else {
                            view.showMessage(R.string.app_http_exception);
                        }
                    }
                }
        );
    }

    /**
     * Only the phone format is checked here; loading is neither checked nor set.
     */
    public void submitPhone(String phone) {
        if (!InputValidator.isValidPhone(phone)) {
            view.showToast("手机号格式不正确");
            return;
        }
        requestSmsCode(phone);
    }

    /**
     * Checks run in a fixed order: code obtained, code not empty, phone, password, then loading.
     * For example, an empty code with an invalid phone shows only the code toast.
     */
    public void submitRegistration(String phone, String password, String code) {
        if (!codeSent && !useSmsSdk) {
            view.showToast("请先获取验证码");
            return;
        } else if (!codeVerified && useSmsSdk) {
            view.showToast("请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            view.showToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            view.showMessage(R.string.phone_empty);
            return;
        }
        if (!InputValidator.isValidPhone(phone)) {
            view.showMessage(R.string.phone_format_wrong);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showMessage(R.string.password_empty);
            return;
        }

        // Checked after validation, so input errors are still reported while a request is in
        // flight.
        if (loading) {
            return;
        }

        // Saved before either route starts, because registerUser or registerWithCode reads them
        // from the fields.
        this.password = password;
        this.phone = phone;
        verificationCode = code;
        if (useSmsSdk) {
            registerWithCode();
        } else {
            // codeSent is what makes an SMSSDK error for this submit show the wrong-code toast
            // instead of the send-failure messages.
            codeSent = true;
            // Success comes back to smsHandler as EVENT_SUBMIT_VERIFICATION_CODE, which then calls
            // registerUser with the fields stored above.
            SMSSDK.submitVerificationCode("86", phone, code);
        }
    }


    /**
     * The email route needs no code: it checks the input, then sends the email and the password
     * hash to loadUserAsync. On success the email, not a phone, becomes the last update tag; the
     * phone field is left alone.
     */
    public void registerByEmail(String email, String password) {
        if (TextUtils.isEmpty(email)) {
            view.showMessage("请填写邮箱");
            return;
        }

        if (!InputValidator.isValidEmail(email)) {
            view.showMessage("邮箱格式错误");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            view.showMessage(R.string.password_empty);
            return;
        }

        if (loading) {
            return;
        }

        // Set before the payload is built, so a second tap during the request returns at the check
        // above.
        loading = true;
        this.password = password;

        long ts = System.currentTimeMillis();
        JsonObject payload = new JsonObject();
        payload.addProperty("email", email);
        payload.addProperty("passwordHash", CryptoUtils.md5(password));
        payload.addProperty("os", "ANDROID");
        payload.addProperty("device", DensityUtils.getDeviceModel());
        payload.addProperty("osVersion", DensityUtils.getAndroidVersion());
        payload.addProperty("ts", ts);
        payload.addProperty("s", DensityUtils.getSignatureMd5(WeatherApplication.getInstance(), "com.ixriza.weatherwy"));
        String version = ApiClient2.versionNum;
        payload.addProperty("versionNum", version);
        payload.addProperty("key", AesEncryptor.encrypt(payload.toString()));

        StartupManager.handlePayload(payload);

        ApiClient2.loadUserAsync(
                AesCipher.encrypt(payload.toString()), SignUtil.signWithTime(version, ts),
                new ApiCallback<ResultBean<User>>() {
                    @Override
                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                        view.showMessage(R.string.app_http_exception);
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBean<User>> call, final Response<ResultBean<User>> response) {
                        ResultBean<User> responseBean = response.body();
                        loading = false;
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                // 邮箱注册成功
                                AppSettings.getInstance().setUser(responseBean.getData());
                                AppSettings.getInstance().setLastUpdateTag(email);
                                view.onRegisterSuccess(responseBean.getData(), R.string.register_success);
                            } else {
                                view.showMessage(responseBean.getMessage());
                            }
                        } else {
                            view.showMessage(R.string.app_http_exception);
                        }
                    }
                }
        );
    }

    int counter = 0;

    /**
     * Each SMSSDK event is reposted through postOnMain before it touches the view or the shared
     * flags.
     */
    public void initSmsHandler() {
        smsHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                DensityUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A Throwable in data is treated as a failure of whichever SMSSDK call is
                        // pending.
                        if (data instanceof Throwable) {
                            final String msg = ((Throwable) data).getMessage();
                            // A true codeSent means a code was already sent, so any error counts
                            // as a wrong code; otherwise the failure came from the request to send
                            // a code.
                            if (codeSent) {
                                view.showToast("验证码不正确");
                            } else {
                                // The message is searched for these number substrings in this
                                // order and the first match wins; for example, a message
                                // containing both 601 and 477 shows the 601 toast. With no match
                                // the raw message is shown.
                                if (msg != null && msg.contains("600")) {
                                    view.showToast("请求太频繁");
                                } else if (msg != null && msg.contains("601")) {
                                    view.showToast("短信发送受限");
                                } else if (msg != null && msg.contains("604")) {
                                    view.showToast("当前服务暂不支持此国家");
                                } else if (msg != null && msg.contains("615")) {
                                    view.showToast("网络异常，请稍候再试");
                                } else if (msg != null && msg.contains("467")) {
                                    view.showToast("校验验证码请求频繁");
                                } else if (msg != null && msg.contains("477")) {
                                    view.showToast("当前手机号发送短信的数量超过限额");
                                } else {
                                    view.showToast(msg);
                                }
                                // Reset so the user must request a code again before
                                // submitRegistration passes on the SMSSDK route.
                                codeSent = false;
                            }
                            loading = false;
                        } else {
                            // Cleared for every non-error event, before the result is checked.
                            loading = false;
                            // 正常逻辑
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // Results other than RESULT_COMPLETE, and other events, have no
                                // effect beyond clearing loading.
                                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                    // 提交验证码成功
                                    registerUser();
                                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                    // 获取验证码成功
                                    codeSent = true;
                                    // codeSent is set just above, so from now on
                                    // submitRegistration accepts a submit on the SMSSDK route.
                                    view.showSuccess("获取验证码成功");
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Sets the guard directly from outside; codeSent and codeVerified are not touched.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
