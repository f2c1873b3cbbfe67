/*
 * Sends privacy-password changes to the settings API and mirrors the result into the locally
 * stored User and the view. Each request builds a JSON object with the uid, a millisecond
 * timestamp and the app version. It AES-encrypts that JSON and signs the uid with the same
 * timestamp. On success the cached User is updated, saved through AppSettings and announced with
 * EventBus events, and in every case the outcome goes back to the PrivacyView. Verification is
 * done locally against the stored password with no network call.
 */
package com.ixriza.weatherwy.view.privacy;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import contract.PrivacyPresenter;
import contract.PrivacyView;

import retrofit2.Response;

import app.api.ApiClient2;
import app.api.SignUtil;
import retrofit2.Call;
import retrofit2.Callback;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.CryptoUtils;

final class PrivacyPasswordPresenter implements PrivacyPresenter {

    private final PrivacyView view;
    /**
     * Read once at construction; each success handler mutates this same object and then writes it
     * back through AppSettings.
     */
    private final User user;

    PrivacyPasswordPresenter(PrivacyView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        this.view.setPresenter(this);
        this.init();
    }

    public void setPrivacyPassword(final String privacyPassword) {
        JsonObject jsonObject = new JsonObject();
        // One timestamp goes into both the encrypted payload and the signature, so the two
        // describe the same request.
        final long timeNow = System.currentTimeMillis();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("privacyPassword", privacyPassword);
        jsonObject.addProperty("ts", timeNow);
        jsonObject.addProperty("versionNum", ApiClient2.APP_VERSION);
        String params = AesCipher.encrypt(jsonObject.toString());
        String sign = SignUtil.signTimes(user.getUid(), timeNow);
        ApiClient2.updateSettingsAsync(params, sign, new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                // A response with no parsable body is reported the same way as a transport
                // failure.
                ResultBean<String> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        // The local copy changes only after the server confirms, so a failed
                        // request leaves the stored password as it was.
                        user.setPrivacyPassword(privacyPassword);
                        AppSettings.getInstance().setUser(user);
                        view.showMessageAndFinish(R.string.set_successfully);
                        // Two events go out, 20 and then 6, after the view has already been told
                        // to finish.
                        EventBus.getDefault().post(new Event(20));
                        EventBus.getDefault().post(new Event(6));
                    } else {
                        view.showMessage(body.getMessage());
                    }
                } else {
                    view.showToast(R.string.request_failure);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showToast(R.string.request_failure);
            }
        });
    }

    public void verifyPrivacyPassword(String password) {
        // Empty or null input is reported as a mismatch, not as a separate error.
        if (TextUtils.isEmpty(password)) {
            view.showPasswordMismatch(R.string.please_input_password_error);
            return;
        }
        // The comparison ignores case; if the stored password is null, equalsIgnoreCase returns
        // false and the input counts as a mismatch.
        if (password.equalsIgnoreCase(user.getPrivacyPassword())) {
            view.showSuccessAndFinish(R.string.local_password_success);
        } else {
            view.showPasswordMismatch(R.string.please_input_password_error);
        }
    }

    public void resetPrivacyPassword(String text) {
        if (TextUtils.isEmpty(text)) {
            view.showPasswordMismatch(R.string.account_not_empty);
            return;
        }
        // 网络请求
        final long timeNow = System.currentTimeMillis();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        // The account password is sent as its MD5 hash rather than as the text typed in.
        jsonObject.addProperty("loginPassword", CryptoUtils.md5(text));
        jsonObject.addProperty("versionNum", ApiClient2.APP_VERSION);
        jsonObject.addProperty("ts", timeNow);
        String paramsJson = AesCipher.encrypt(jsonObject.toString());
        String signTimes = SignUtil.signTimes(user.getUid(), timeNow);
        ApiClient2.settingsOperationAsync(paramsJson, signTimes, new Callback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        // Clearing sets an empty string rather than null, so a later
                        // verifyPrivacyPassword with non-empty input reports a mismatch.
                        user.setPrivacyPassword("");
                        AppSettings.getInstance().setUser(user);
                        EventBus.getDefault().post(new Event(20));
                        view.showLoading(R.string.local_password_success);
                    } else {
                        view.showErrorMessage(body.getMessage());
                    }
                } else {
                    view.showErrorMessage(ColorUtils.getString(R.string.request_failure));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showErrorMessage(ColorUtils.getString(R.string.request_failure));
            }
        });
    }

    /**
     * Called once at the end of the constructor and has no body.
     */
    public void init() {
    }
}
