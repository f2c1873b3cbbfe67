/*
 * Validates a feedback message, builds a JSON payload with device, OS and version details,
 * encrypts it and sends it asynchronously with a signature. The outcome is mapped onto the view's
 * showSuccess or showError. The user is read once at construction, so a later change in
 * AppSettings is not seen by an existing presenter.
 */
package com.ixriza.weatherwy.view.feedback;

import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Feedback;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import app.api.ApiClient2;
import app.api.SignUtil;
import retrofit2.Call;
import network.ApiCallback;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.DensityUtils;

import retrofit2.Response;

import mvp.MvpPresenter;
import mvp.MvpView;

final class FeedbackPresenter implements MvpPresenter {

    private final MvpView view;

    private final User user;

    FeedbackPresenter(MvpView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        view.setPresenter(this);
    }

    public void submit(String inputString) {
        // Rejects null or empty text, text blank after trim, and text made only of ideographic
        // spaces or only of zero-width spaces; a lone U+3000 survives trim but is empty once those
        // are removed.
        if (TextUtils.isEmpty(inputString) || TextUtils.isEmpty(inputString.trim()) || TextUtils.isEmpty(inputString.replaceAll("\u3000", "")) || TextUtils.isEmpty(inputString.replaceAll("\u200b", ""))) {
            view.showError("请输入反馈内容");
            return;
        }
        view.showLoading();
        JsonObject object = new JsonObject();
        // This single timestamp goes into both the payload and the signature, so the two always
        // match.
        long ts = System.currentTimeMillis();
        object.addProperty("uid", user.getUid());
        object.addProperty("content", inputString);
        object.addProperty("device", DensityUtils.getDeviceModel());
        object.addProperty("os", "ANDROID");
        object.addProperty("osVersion", DensityUtils.getAndroidVersion());
        object.addProperty("feedbackType", 0);
        object.addProperty("ts", ts);
        object.addProperty("versionNum", ApiClient2.versionNum);
        // The whole JSON string is encrypted before sending, while the signature is computed
        // separately from uid and ts.
        ApiClient2.submitFeedbackAsync(AesCipher.encrypt(object.toString()), SignUtil.signTimes(user.getUid(), ts), new ApiCallback<ResultBean<Feedback>>() {
            @Override
            public void onSuccess(Call<ResultBean<Feedback>> call, Response<ResultBean<Feedback>> response) {
                ResultBean<Feedback> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        view.showSuccess("感谢您的反馈");
                    } else {
                        view.showError(body.getMessage());
                    }
                } else {
                    // A response without a parsed body, such as a non-2xx reply in Retrofit, is
                    // reported with a generic failure text.
                    view.showError("反馈失败");
                }
            }

            @Override
            public void onFailure(Call<ResultBean<Feedback>> call, Throwable t) {
                view.showError("网络异常");
            }
        });
    }
}
