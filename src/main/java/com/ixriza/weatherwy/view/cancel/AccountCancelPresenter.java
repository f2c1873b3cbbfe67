/*
 * Runs account cancellation for a view by two routes: a password check, or typing back a
 * four-digit code that this presenter makes and shows. Each route builds a JSON payload from the
 * user loaded at construction plus a timestamp. It encrypts the payload, signs the uid with the
 * same timestamp, and sends it asynchronously. Both routes handle the response the same way and
 * clear the stored user on success. One requesting flag, shared by both routes, ignores new calls
 * until the pending one ends, and generateRandomCode must run before cancelByCode can pass its
 * code check.
 */
package com.ixriza.weatherwy.view.cancel;

import android.text.TextUtils;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import java.util.Random;

import retrofit2.Call;
import network.ApiCallback;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;
import app.util.CryptoUtils;

import app.api.ApiClient2;
import app.api.SignUtil;

import base.BasePresenter;

final class AccountCancelPresenter implements BasePresenter {

    /**
     * Read once in the constructor; both payloads take uid, and the password route also takes
     * phone and email, from this snapshot.
     */
    private final User user;
    private final CancelAccountContract.Callback view;
    /**
     * Set just before sending and reset at the start of each callback; a call made while a request
     * is pending returns without showing any message.
     */
    private boolean requesting;
    /**
     * Null until generateRandomCode runs; each run replaces it, so only the most recently shown
     * code is accepted.
     */
    private String randomCode;

    AccountCancelPresenter(CancelAccountContract.Callback view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
    }

    public void cancelByPassword(String password) {
        if (requesting) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            this.view.showError("请输入您的登录密码");
            return;
        }
        requesting = true;
        JsonObject jsonObject = new JsonObject();
        // One timestamp feeds both the payload ts and the signature, so the two carry the same
        // value.
        long timeMillis = System.currentTimeMillis();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", timeMillis);
        jsonObject.addProperty("phone", user.getPhone());
        jsonObject.addProperty("email", user.getEmail());
        // The password itself is not put in the payload, only its MD5 hash.
        jsonObject.addProperty("passwordHash",
                CryptoUtils.md5(password));
        jsonObject.addProperty("versionNum", ApiClient2.APP_VERSION);
        ApiClient2.miscOperationAsync(
                AesCipher.encrypt(jsonObject.toString()),
                SignUtil.signTimes(user.getUid(), timeMillis),
                new ApiCallback<ResultBean<String>>() {
                    @Override
                    public void onFailure(
                            Call<ResultBean<String>> call,
                            Throwable t) {
                        // Cleared before the error is shown so the user can try again.
                        requesting = false;
                        view.showError("网络连接失败");
                    }

                    @Override
                    public void onResponse(
                            Call<ResultBean<String>> call,
                            Response<ResultBean<String>> response) {
                        requesting = false;
                        // A null response and a null body are both reported as a network failure,
                        // the same as onFailure.
                        if (response == null) {
                            view.showError("网络连接失败");
                            return;
                        }
                        ResultBean<String> result = response.body();
                        if (result == null) {
                            view.showError("网络连接失败");
                            return;
                        }
                        if (result.isSuccess()) {
                            // The stored user is cleared before the view hears of success.
                            AppSettings.getInstance().clearUser();
                            view.onCancelSuccess("您的帐号注销成功");
                        } else {
                            view.showError(result.getMessage());
                        }
                    }
                });

    }

    public void cancelByCode(String code) {
        if (requesting) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            this.view.showError("请输入上面的随机数");
            return;
        }
        // When no code was generated, randomCode is null and equalsIgnoreCase returns false, so
        // every entry is rejected; the code is digits only, so ignoring case changes nothing.
        if (!code.equalsIgnoreCase(randomCode)) {
            this.view.showError("随机数输入不正确");
            return;
        }
        requesting = true;
        JsonObject jsonObject = new JsonObject();
        long timeMillis = System.currentTimeMillis();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", timeMillis);
        jsonObject.addProperty("versionNum", ApiClient2.APP_VERSION);
        // This route sends only uid, ts and version, with no password, and calls miscActionAsync
        // rather than miscOperationAsync.
        ApiClient2.miscActionAsync(
                AesCipher.encrypt(jsonObject.toString()),
                SignUtil.signTimes(user.getUid(), timeMillis),
                new ApiCallback<ResultBean<String>>() {
                    @Override
                    public void onFailure(
                            Call<ResultBean<String>> call,
                            Throwable t) {
                        requesting = false;
                        view.showError("网络连接失败");
                    }

                    @Override
                    public void onResponse(
                            Call<ResultBean<String>> call,
                            Response<ResultBean<String>> response) {
                        requesting = false;
                        if (response == null) {
                            view.showError("网络连接失败");
                            return;
                        }
                        ResultBean<String> result = response.body();
                        if (result == null) {
                            view.showError("网络连接失败");
                            return;
                        }
                        if (result.isSuccess()) {
                            AppSettings.getInstance().clearUser();
                            view.onCancelSuccess("您的帐号注销成功");
                        } else {
                            view.showError(result.getMessage());
                        }
                    }
                });

    }

    /**
     * Draws four digits from 0 to 9 and keeps leading zeros because it builds a string; draws of
     * 0, 4, 2, 7 give "0427" and call setCodeText(0, "0") through setCodeText(3, "7").
     */
    public void generateRandomCode() {
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int num = random.nextInt(10);
            code.append(num);
            view.setCodeText(i, String.valueOf(num));
        }
        // Saved only after all four digits have been passed to the view.
        randomCode = code.toString();
    }

}
