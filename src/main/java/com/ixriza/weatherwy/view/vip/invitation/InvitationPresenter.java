package com.ixriza.weatherwy.view.vip.invitation;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.api.VipUtil;
import app.invitation.InvitationView;
import app.util.AesCipher;
import app.util.AppSettings;

import network.ApiCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of the invitation screen: loads the user's invitation info and submits a friend's
 * code. Both need a logged-in user; without one the login screen opens.
 */
final class InvitationPresenter {

    /**
     * Shown for an empty reply body and for a failed call.
     */
    private static final String NETWORK_ERROR = "网络异常，请稍后再试";

    private final InvitationView view;
    private final Context context;
    private User user;

    /**
     * Null until the info has been loaded.
     */
    InvitationInfo inviteInfo;

    /**
     * Set once a code was accepted, so a second code is not offered.
     */
    private boolean codeAccepted;

    InvitationPresenter(InvitationView view) {
        this.view = view;
        // The view must also be a Context, such as an activity, or this cast throws
        // ClassCastException.
        this.context = (Context) view;
        // Read once here. checkLogin reads it again before loading.
        this.user = AppSettings.getInstance().getUser();
    }

    void attachView() {
        view.setPresenter(this);
    }

    boolean isLoggedIn() {
        return VipUtil.isLoggedInUser(user);
    }

    /**
     * Reads the user again: a logged-in user gets the invitation info loaded, anyone else is sent
     * to the login screen.
     */
    void checkLogin() {
        // Read again so a login finished after the constructor ran is seen.
        user = AppSettings.getInstance().getUser();
        if (!isLoggedIn()) {
            LoginActivity.start(context);
            return;
        }
        loadInvitationInfo();
    }

    /**
     * A friend's code can be entered once the info is loaded and while no code has been accepted.
     */
    boolean canInputCode() {
        // codeAccepted lives only in this presenter, so it is false again in a new one.
        return inviteInfo != null && !codeAccepted;
    }

    String getInputBlockedMessage() {
        // Uses the same null test as canInputCode to pick which reason to show.
        return inviteInfo == null ? "邀请信息加载中，请稍后再试" : "您已经填写过邀请码";
    }

    private void loadInvitationInfo() {
        // The same ts goes into both the encrypted params and the signature.
        long ts = System.currentTimeMillis();
        JsonObject params = new JsonObject();
        params.addProperty("uid", user.getUid());
        params.addProperty("ts", ts);
        params.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.getInvitationInfoAsync(AesCipher.encrypt(params.toString()), SignUtil.signTimes(user.getUid(), ts),
                new ApiCallback<ResultBean<InvitationInfo>>() {
                    @Override
                    public void onResponse(Call<ResultBean<InvitationInfo>> call, Response<ResultBean<InvitationInfo>> response) {
                        ResultBean<InvitationInfo> body = response.body();
                        // Retrofit gives a null body for a non-2xx reply, which is reported as a
                        // network error.
                        if (body == null) {
                            view.onErrorMessage(NETWORK_ERROR);
                        } else if (body.isSuccess() && body.getData() != null) {
                            // Stored before the view is told, so canInputCode is already true when
                            // onInfoLoaded runs. A failure leaves the previous info in place.
                            inviteInfo = body.getData();
                            view.onInfoLoaded(inviteInfo);
                        } else {
                            view.onErrorMessage(body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<InvitationInfo>> call, Throwable t) {
                        view.onErrorMessage(NETWORK_ERROR);
                    }
                });
    }

    /**
     * Submits a friend's invitation code; on success the info is loaded again.
     */
    void verifyInviteCode(String code) {
        // An empty code is ignored without any message.
        if (TextUtils.isEmpty(code)) return;
        long ts = System.currentTimeMillis();
        JsonObject params = new JsonObject();
        params.addProperty("uid", user.getUid());
        params.addProperty("code", code);
        params.addProperty("ts", ts);
        params.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.submitInvitationCodeAsync(AesCipher.encrypt(params.toString()), SignUtil.signTimes(user.getUid(), ts),
                new ApiCallback<ResultBean<String>>() {
                    @Override
                    public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                        ResultBean<String> body = response.body();
                        if (body == null) {
                            view.onErrorMessage(NETWORK_ERROR);
                        } else if (body.isSuccess()) {
                            // Set before the reload, so further input stays blocked even if the
                            // reload fails.
                            codeAccepted = true;
                            // Falls back to a fixed success text when the server sends no message.
                            view.onInputResult(TextUtils.isEmpty(body.getMessage()) ? "填写成功" : body.getMessage());
                            loadInvitationInfo();
                        } else {
                            view.onErrorMessage(body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                        view.onErrorMessage(NETWORK_ERROR);
                    }
                });
    }
}
