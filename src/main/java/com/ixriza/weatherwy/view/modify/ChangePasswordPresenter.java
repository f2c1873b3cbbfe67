/*
 * Validates a password-change form, then sends both passwords to the server as MD5 hashes inside
 * an AES-encrypted JSON payload, and relays the outcome back to the view. The constructor reads
 * the current user once, registers itself as the view's presenter and calls start().
 * changePassword stops at the first failed check and shows an error message. Otherwise it shows
 * loading and issues one async call. The callback turns the response into a success-and-exit, a
 * server message or a generic failure message.
 */
package com.ixriza.weatherwy.view.modify;

import mvp.BaseView;
import mvp.Presenter;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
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

final class ChangePasswordPresenter implements Presenter {

    private final BaseView view;
    /**
     * Read once in the constructor; its uid goes into both the payload and the signature, so a
     * user change after construction is not picked up.
     */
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
     * Checks run in a fixed order and only the first failure is shown: old "a", new "", confirm
     * "b" reports the new password as empty, not a mismatch.
     */
    public void changePassword(String oldPass, String password, String confirm) {
        if (TextUtils.isEmpty(oldPass)) {
            view.showErrorRes(R.string.password_old_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showErrorRes(R.string.password_new_empty);
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            view.showErrorRes(R.string.password_confirm_empty);
            return;
        }
        if (!password.equals(confirm)) {
            view.showErrorRes(R.string.password_confirm_mismatch);
            return;
        }
        view.showLoading();
        JsonObject params = new JsonObject();
        // One timestamp feeds both the payload's ts and the signature, so the two always carry the
        // same value.
        final long now = System.currentTimeMillis();
        params.addProperty("uid", user.getUid());
        params.addProperty("ts", now);
        params.addProperty("oldPasswordHash", CryptoUtils.md5(oldPass));
        params.addProperty("newPasswordHash", CryptoUtils.md5(password));
        params.addProperty("versionNum", ApiClient2.versionNum);
        // The whole JSON string is encrypted as one value; the signature is built separately from
        // uid and the same now.
        ApiClient2.verifySecurityAsync(AesCipher.encrypt(params.toString()), SignUtil.signTimes(user.getUid(), now),
                new ApiCallback<ResultBean<String>>() {
                    @Override
                    public void onSuccess(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                        ResultBean<String> resultBean = response.body();
                        // A null body, as with a response that carries none, falls through to the
                        // generic failure message.
                        if (resultBean != null) {
                            if (resultBean.isSuccess()) {
                                view.showSuccessAndExit(R.string.password_change_success);
                            } else {
                                // The server's message is shown as text, not as a string resource.
                                view.showErrorText(resultBean.getMessage());
                            }
                        } else {
                            view.showErrorRes(R.string.password_change_failed);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                        view.showErrorRes(R.string.password_change_failed);
                    }
                });
    }

}
