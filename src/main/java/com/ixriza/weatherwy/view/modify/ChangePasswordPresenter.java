package com.ixriza.weatherwy.view.modify;

import mvp.BaseView;
import mvp.Presenter;

import android.text.TextUtils;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;
import app.util.CryptoUtils;

import retrofit2.Call;
import network.ApiCallback;

import app.api.ApiClient2;
import app.api.SignUtil;

/**
 * Validates the change-password form and submits it. The user is read once at construction, so
 * this instance never sees a later change of login.
 */
final class ChangePasswordPresenter implements Presenter {

    private final BaseView view;
    private final User user;

    ChangePasswordPresenter(BaseView view) {
        this.view = view;
        user = AppSettings.getInstance().getUser();
        this.view.setPresenter(this);
        start();
    }

    public void start() {

    }

    /**
     * Checks run in a fixed order: old, new, confirm, then equality. The first failure shows one
     * error and returns before loading is shown. The activity passes all three already trimmed.
     */
    public void changePassword(String oldPass, String password, String confirm) {
        if (TextUtils.isEmpty(oldPass)) {
            view.showErrorRes(2131755374);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showErrorRes(2131755364);
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            view.showErrorRes(2131755296);
            return;
        }
        if (!password.equals(confirm)) {
            view.showErrorRes(2131755103);
            return;
        }
        view.showLoading();
        JsonObject params = new JsonObject();
        // The same timestamp goes into the encrypted body and the signature, so both must use now.
        final long now = System.currentTimeMillis();
        params.addProperty("uid", user.getUid());
        params.addProperty("ts", now);
        // Passwords are added to the body only as MD5 hashes.
        params.addProperty("oldPasswordHash", CryptoUtils.md5(oldPass));
        params.addProperty("newPasswordHash", CryptoUtils.md5(password));
        params.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.verifySecurityAsync(AesCipher.encrypt(params.toString()), SignUtil.signTimes(user.getUid(), now),
                new ApiCallback<ResultBean<String>>() {
                    @Override
                    public void onSuccess(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                        ResultBean<String> resultBean = response.body();
                        // A null body and a network failure show the same error; a non-success
                        // result shows the server's own message.
                        if (resultBean != null) {
                            if (resultBean.isSuccess()) {
                                view.showSuccessAndExit(2131755298);
                            } else {
                                view.showErrorText(resultBean.getMessage());
                            }
                        } else {
                            view.showErrorRes(2131755297);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                        view.showErrorRes(2131755297);
                    }
                });
    }

}
