/*
 * Runs the login screen's sign-in requests for a LoginView, by phone, e-mail, open ID with access
 * token, or an OAuth code. Each path builds a JSON payload holding one timestamp, an app signature
 * digest, the API version and an AES copy of the fields so far under "key". It then passes the
 * payload to StartupManager.handlePayload and sends it encrypted, with a signature over the same
 * version and timestamp, through ApiClient2. A successful result is stored in AppSettings and
 * reported to the view; any other outcome becomes a toast. The shared loading flag is set before
 * each request and cleared in its callback.
 */
package com.ixriza.weatherwy.view.login;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Oauth;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import contract.LoginContract;
import contract.LoginView;

import retrofit2.Call;
import network.ApiCallback;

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

final class LoginPresenter implements LoginContract {

    private final LoginView view;
    /**
     * Set to true just before a request is sent and cleared in its callback; the login methods
     * only write it, and other code reads it through isLoading.
     */
    private boolean loading;

    /**
     * Registers itself with the view right away, so the view has its presenter as soon as this
     * constructor returns; view must be non-null.
     */
    LoginPresenter(LoginView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Reached from login when the account contains '@' or is not 11 characters long. An invalid
     * e-mail or an empty password shows a toast and sends nothing.
     */
    private void loginWithEmail(final String account, String password) {
        if (InputValidator.isValidEmail(account)) {
            if (!TextUtils.isEmpty(password)) {
                view.showLoading();
                loading = true;
                JsonObject params = new JsonObject();
                long ts = System.currentTimeMillis();
                params.addProperty("email", account);
                // The password goes into the payload only as its CryptoUtils.md5 digest.
                params.addProperty("passwordHash", CryptoUtils.md5(password));
                params.addProperty("ts", ts);
                params.addProperty("s", DensityUtils.getSignatureMd5(
                        WeatherApplication.getInstance(),
                        "com.ixriza.weatherwy"));
                String version = ApiClient2.versionNum;
                params.addProperty("versionNum", version);
                // "key" encrypts the payload as it stands at this point, so any field added after
                // this line is not inside it.
                params.addProperty("key", AesEncryptor.encrypt(params.toString()));
                StartupManager.handlePayload(params);
                // The same ts goes into the payload and into signWithTime, so the body and the
                // signature carry one timestamp.
                ApiClient2.loginByEmailAsync(AesCipher.encrypt(params.toString()), SignUtil.signWithTime(version, ts),
                        new ApiCallback<ResultBean<User>>() {
                            @Override
                            public void onSuccess(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                                loading = false;
                                final ResultBean<User> result = response.body();
                                // Retrofit returns a null body for a non-2xx response or an empty
                                // one, and that case gets the generic network error toast.
                                if (result != null) {
                                    if (result.isSuccess()) {
                                        AppSettings.getInstance()
                                                .setUser(result.getData());
                                        // The e-mail and phone paths also record the typed account
                                        // through setLastUpdateTag; the token-based paths do not.
                                        AppSettings.getInstance().setLastUpdateTag(account);
                                        view.onLoginSuccess(result.getData(), R.string.user_login_success);
                                    } else view.showToast(result.getMessage());
                                } else view.showToastRes(R.string.stone_net_error);
                                loading = false;
                            }

                            @Override
                            public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                                // Called for transport failures such as no connection or a
                                // timeout, where no server result exists.
                                view.showToastRes(R.string.stone_net_error);
                                loading = false;
                            }
                        });
            } else {
                view.showToastRes(R.string.password_error);
            }
        } else view.showToast("请输入正确的邮箱或手机号码");
    }

    /**
     * Does no input checking and does not call showLoading. It adds OS version, device model and a
     * fixed "ANDROID" os field, and it posts to loginUserAsync like loginWithWechat.
     */
    public void loginWithOpenId(String openId, String accessToken) {
        loading = true;
        JsonObject params = new JsonObject();
        final long ts = System.currentTimeMillis();
        params.addProperty("openId", openId);
        params.addProperty("accessToken", accessToken);
        params.addProperty("osVersion", DensityUtils.getAndroidVersion());
        params.addProperty("device", DensityUtils.getDeviceModel());
        params.addProperty("os", "ANDROID");
        params.addProperty("ts", ts);
        params.addProperty("s", DensityUtils.getSignatureMd5(WeatherApplication.getInstance(),
                "com.ixriza.weatherwy"));
        String version = ApiClient2.versionNum;
        params.addProperty("versionNum", version);
        params.addProperty("key", AesEncryptor.encrypt(params.toString()));
        StartupManager.handlePayload(params);
        ApiClient2.loginUserAsync(AesCipher.encrypt(params.toString()), SignUtil.signWithTime(version, ts),
                new ApiCallback<ResultBean<User>>() {
                    @Override
                    public void onSuccess(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                        loading = false;
                        final ResultBean<User> result = response.body();
                        // A result with isSuccess false shows the server's own message rather than
                        // a local string.
                        if (result != null) {
                            if (result.isSuccess()) {
                                AppSettings.getInstance().setUser(result.getData());
                                view.onLoginSuccess(result.getData(), R.string.user_login_success);
                            } else view.showToast(result.getMessage());
                        } else view.showToastRes(R.string.stone_net_error);
                        loading = false;
                    }

                    @Override
                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                        view.showToastRes(R.string.stone_net_error);
                        loading = false;
                    }
                });
    }

    /**
     * Public entry for typed credentials. A null or empty account shows phone_empty. For example,
     * "13800138000" (11 characters, no '@') takes the phone branch, while a 10-digit string goes
     * to loginWithEmail and is checked as an e-mail there.
     */
    public void login(final String account, final String password) {
        if (!TextUtils.isEmpty(account)) {
            // An 11-character input without '@' is treated as a phone number, anything else as an e-mail
            if (!account.contains("@") && account.length() == 11) {
                // An 11-character account that fails the phone check gets the same toast as a bad
                // e-mail and does not fall back to the e-mail path.
                if (InputValidator.isValidPhone(account)) {
                    if (!TextUtils.isEmpty(password)) {
                        view.showLoading();
                        loading = true;
                        JsonObject params = new JsonObject();
                        long ts = System.currentTimeMillis();
                        // Mirrors loginWithEmail except that the account goes under "phone" and
                        // the request goes to loginByPhoneAsync.
                        params.addProperty("phone", account);
                        params.addProperty("passwordHash", CryptoUtils.md5(password));
                        params.addProperty("ts", ts);
                        params.addProperty("s", DensityUtils.getSignatureMd5(
                                WeatherApplication.getInstance(),
                                "com.ixriza.weatherwy"));
                        String version = ApiClient2.versionNum;
                        params.addProperty("versionNum", version);
                        params.addProperty("key", AesEncryptor.encrypt(params.toString()));
                        StartupManager.handlePayload(params);
                        ApiClient2.loginByPhoneAsync(AesCipher.encrypt(params.toString()), SignUtil.signWithTime(version, ts),
                                new ApiCallback<ResultBean<User>>() {
                                    @Override
                                    public void onSuccess(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                                        loading = false;
                                        final ResultBean<User> result = response.body();
                                        if (result != null) {
                                            if (result.isSuccess()) {
                                                AppSettings.getInstance()
                                                        .setUser(result.getData());
                                                AppSettings.getInstance().setLastUpdateTag(account);
                                                view.onLoginSuccess(result.getData(), R.string.user_login_success);
                                            } else view.showToast(result.getMessage());
                                        } else view.showToastRes(R.string.stone_net_error);
                                        loading = false;
                                    }

                                    @Override
                                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                                        view.showToastRes(R.string.stone_net_error);
                                        loading = false;
                                    }
                                });
                    } else view.showToastRes(R.string.password_error);
                } else view.showToast("请输入正确的邮箱或手机号码");
            } else loginWithEmail(account, password);
        } else view.showToastRes(R.string.phone_empty);
    }

    /**
     * Sends the authorization code from oauth, which must be non-null, plus the same device fields
     * as loginWithOpenId, with no user token. It uses the same loginUserAsync endpoint.
     */
    public void loginWithWechat(Oauth oauth) {
        loading = true;
        JsonObject params = new JsonObject();
        final long ts = System.currentTimeMillis();
        params.addProperty("code", oauth.getWxCode());
        params.addProperty("osVersion", DensityUtils.getAndroidVersion());
        params.addProperty("device", DensityUtils.getDeviceModel());
        params.addProperty("os", "ANDROID");
        params.addProperty("ts", ts);
        params.addProperty("s", DensityUtils.getSignatureMd5(WeatherApplication.getInstance(),
                "com.ixriza.weatherwy"));
        String version = ApiClient2.versionNum;
        params.addProperty("versionNum", version);
        params.addProperty("key", AesEncryptor.encrypt(params.toString()));
        StartupManager.handlePayload(params);
        ApiClient2.loginUserAsync(AesCipher.encrypt(params.toString()), SignUtil.signWithTime(version, ts),
                new ApiCallback<ResultBean<User>>() {
                    @Override
                    public void onSuccess(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                        // In this callback loading is cleared only here at the start, before the
                        // body is read.
                        loading = false;
                        final ResultBean<User> result = response.body();
                        if (result != null) {
                            if (result.isSuccess()) {
                                AppSettings.getInstance().setUser(result.getData());
                                view.onLoginSuccess(result.getData(), R.string.user_login_success);
                            } else view.showToast(result.getMessage());
                        } else view.showToastRes(R.string.stone_net_error);
                    }

                    @Override
                    public void onFailure(Call<ResultBean<User>> call, Throwable t) {
                        loading = false;
                        view.showToastRes(R.string.stone_net_error);
                    }
                });
    }

    /**
     * Reflects the in-flight state for the last request; it stays true until that request's
     * callback runs.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Lets outside code override the flag, for example to reset it when the screen goes away.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
