/*
 * Drives the account-security screen by sending the current user's account changes to the server
 * and applying the results locally. Each action builds a JSON payload with the user's uid, a
 * millisecond timestamp, the app version and any action-specific fields. It encrypts the payload
 * with AesCipher, signs uid and timestamp with SignUtil.signTimes, and hands both to an ApiClient2
 * async call. The shared user object, loaded once from AppSettings, changes only when the server
 * reports success, and is saved back to AppSettings before the view is told. The two
 * isOnly...Bound checks read that same cached user.
 */
package com.ixriza.weatherwy.view.security;

import app.account.AccountView;
import app.account.AccountViewToken;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Oauth;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;

import app.api.SignUtil;
import app.api.ApiClient2;

/**
 * Each action method is independent and keeps no per-request state. Two requests can therefore be
 * in flight at once, and each callback writes to the single shared user when it succeeds.
 */
final class AccountSecurityPresenter implements AccountViewToken {
    private final AccountView view;
    /**
     * The same instance is mutated and re-saved after every successful change, so edits from
     * earlier calls build up in it. Nothing reloads it from AppSettings after construction.
     */
    User user;

    AccountSecurityPresenter(AccountView view) {
        this.view = view;
        // Every method dereferences user without a null check, so a user must already be stored in
        // AppSettings when the presenter is built.
        user= AppSettings.getInstance().getUser();
        // Registration comes last so the view gets a presenter whose view and user fields are
        // already set.
        view.setPresenter(this);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, email "x@y", both bind
     * flags 0 and phone null gives true. A phone of "1" or a QQ flag of 1 gives false.
     */
    public boolean isOnlyEmailBound() {
        return !TextUtils.isEmpty(user.getEmail())
                && user.getIsBindQq() == 0
                && user.getIsBindWx()==0
                && TextUtils.isEmpty(user.getPhone());
    }

    public void unbindPhone() {
        JsonObject jsonValue = new JsonObject();
        // The same ts goes into both the encrypted payload and the signature, so the two describe
        // the same request.
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        // The callback has three outcomes: a body with success, a body that reports failure, or no
        // body. onFailure handles transport errors separately.
        ApiClient2.unbindPhoneAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                // Retrofit's body() is null for non-2xx responses, so the null branch covers HTTP
                // errors that still completed.
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // The phone is set to "" rather than null, and TextUtils.isEmpty treats
                        // both as unbound in the isOnly checks.
                        user.setPhone("");
                        AppSettings.getInstance().setUser(user);
                        view.showPhoneUnbound(R.string.unbind_success);
                    } else {
                        // A server-side rejection shows the server's own message. The null-body
                        // and network cases below fall back to the fixed unbind_fail resource id.
                        view.showUnbindPhoneFailed(bean.getMessage());
                    }
                }else {
                    view.showUnbindPhoneFailed(R.string.unbind_fail);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUnbindPhoneFailed(R.string.unbind_fail);
            }
        });
    }

    public void clearPrivacyPassword() {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("uid", user.getUid());
        // Sending an empty privacyPassword through the settings endpoint is how the password is
        // cleared. No separate clear endpoint is used.
        jsonValue.addProperty("privacyPassword", "");
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        // The payload has four keys here: uid, privacyPassword, ts and versionNum.
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.updateSettingsAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        user.setPrivacyPassword("");
                        AppSettings.getInstance().setUser(user);
                        // The success path passes a resource id, but both failure fallbacks below
                        // pass a string from ColorUtils.getString. The view therefore gets both
                        // kinds of argument from this one method.
                        view.showPrivacyPasswordCleared(R.string.clear_privacy_password_success);
                    } else {
                        // The server message is forwarded as is. No local text is substituted even
                        // if it is empty.
                        view.showClearPrivacyPasswordFailed(bean.getMessage());
                    }
                }else {
                    view.showClearPrivacyPasswordFailed(ColorUtils.getString(R.string.clear_privacy_password_fail));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showClearPrivacyPasswordFailed(ColorUtils.getString(R.string.clear_privacy_password_fail));
            }
        });
    }

    public void unbindQq() {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.unbindQqAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // The QQ bind state is an int flag, 0 for unbound, matching the == 0 tests
                        // in the isOnly checks.
                        user.setIsBindQq(0);
                        AppSettings.getInstance().setUser(user);
                        view.showQqUnbound(R.string.unbind_qq_success);
                    } else {
                        view.showUnbindQqFailed(bean.getMessage());
                    }
                }else {
                    view.showUnbindQqFailed(R.string.unbind_qq_fail);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUnbindQqFailed(R.string.unbind_qq_fail);
            }
        });
    }

    /**
     * The gender value is sent exactly as passed, with no range check here, and the same value is
     * stored locally on success.
     */
    public void updateGender(int gender) {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("gender", gender);
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        // Gender, nickname and signature changes all share updateUserAsync. Each payload carries
        // only its own changed field besides uid, ts and versionNum.
        ApiClient2.updateUserAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // This stores the gender argument captured by the callback, not a value
                        // read from the response.
                        user.setGender(gender);
                        AppSettings.getInstance().setUser(user);
                        view.showGenderUpdated(ColorUtils.getString(R.string.update_gender_success));
                        // Event(6) goes out on the default EventBus only after the local user is
                        // saved. Subscribers reading AppSettings then see the new value. Nickname
                        // and signature updates post the same event.
                        EventBus.getDefault().post(new Event(6));
                    }else {
                        // Unlike the unbind calls, a rejected update shows fixed text and ignores
                        // bean.getMessage().
                        view.showUpdateGenderFailed(ColorUtils.getString(R.string.update_gender_fail));
                    }
                }else {
                    view.showUpdateGenderFailed(ColorUtils.getString(R.string.update_gender_fail));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                // A network failure while updating gender shows the nickname failure text through
                // showUpdateNicknameFailed. This differs from the rejected and null-body cases
                // above, which use showUpdateGenderFailed.
                view.showUpdateNicknameFailed(ColorUtils.getString(R.string.update_nickname_fail));
            }
        });
    }

    /**
     * The nickname is final so the callback can store and echo back the exact string sent, even if
     * the caller's reference changes.
     */
    public void updateNickname(final String nickname) {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("nickname", nickname);
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.updateUserAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        user.setNickname(nickname);
                        AppSettings.getInstance().setUser(user);
                        // The new nickname goes to the view with the message, so the view can show
                        // it without reading the user again.
                        view.showNicknameUpdated(ColorUtils.getString(R.string.update_nickname_success), nickname);
                        EventBus.getDefault().post(new Event(6));
                    }else {
                        // Rejection, null body and network failure all show the same fixed
                        // update_nickname_fail text.
                        view.showUpdateNicknameFailed(ColorUtils.getString(R.string.update_nickname_fail));
                    }
                }else {
                    view.showUpdateNicknameFailed(ColorUtils.getString(R.string.update_nickname_fail));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUpdateNicknameFailed(ColorUtils.getString(R.string.update_nickname_fail));
            }
        });
    }

    /**
     * This follows the same flow as unbindPhone, but with the email endpoint.
     */
    public void unbindEmail() {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.unbindEmailAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // Clearing the email to "" can make isOnlyPhoneBound true if a phone
                        // remains and both social flags are 0.
                        user.setEmail("");
                        AppSettings.getInstance().setUser(user);
                        // The success message is a resource id, while both failure fallbacks below
                        // pass a resolved string.
                        view.showEmailUnbound(R.string.unbind_success);
                    } else {
                        view.showUnbindEmailFailed(bean.getMessage());
                    }
                }else {
                    view.showUnbindEmailFailed(ColorUtils.getString(R.string.unbind_fail));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUnbindEmailFailed(ColorUtils.getString(R.string.unbind_fail));
            }
        });
    }

    /**
     * Only the WeChat code from oauth is sent, and oauth must be non-null because getWxCode is
     * called before any request.
     */
    public void bindWx(Oauth oauth) {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        // The code is added after ts, so the key order in the encrypted JSON string is uid, ts,
        // code, versionNum.
        jsonValue.addProperty("code", oauth.getWxCode());
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.bindWechatAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // The WeChat flag is set to 1 only after server success. A failed bind
                        // leaves the cached flag unchanged.
                        user.setIsBindWx(1);
                        AppSettings.getInstance().setUser(user);
                        view.showWechatBound(R.string.bind_wx_success);
                    }else {
                        // A server rejection forwards its message, while the null-body and network
                        // fallbacks pass the bind_wx_fail resource id.
                        view.showBindWechatFailed(bean.getMessage());
                    }
                }else {
                    view.showBindWechatFailed(R.string.bind_wx_fail);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showBindWechatFailed(R.string.bind_wx_fail);
            }
        });
    }

    /**
     * This matches updateNickname: the signature is final, stored locally on success, returned to
     * the view and followed by Event(6).
     */
    public void updateSignature(final String signature) {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("signature", signature);
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.updateUserAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // Only the signature field changes in the cached user. The other fields
                        // keep whatever earlier calls left in them.
                        user.setSignature(signature);
                        AppSettings.getInstance().setUser(user);
                        view.showSignatureUpdated(ColorUtils.getString(R.string.update_signature_success), signature);
                        EventBus.getDefault().post(new Event(6));
                    }else {
                        // All three failure routes show the same update_signature_fail text, so
                        // the server message is never shown here.
                        view.showUpdateSignatureFailed(ColorUtils.getString(R.string.update_signature_fail));
                    }
                }else {
                    view.showUpdateSignatureFailed(ColorUtils.getString(R.string.update_signature_fail));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUpdateSignatureFailed(ColorUtils.getString(R.string.update_signature_fail));
            }
        });
    }

    /**
     * This mirrors isOnlyEmailBound with phone and email swapped. If both phone and email are
     * empty, both checks return false.
     */
    public boolean isOnlyPhoneBound() {
        return !TextUtils.isEmpty(user.getPhone())
                && user.getIsBindQq() == 0
                && user.getIsBindWx()==0
                && TextUtils.isEmpty(user.getEmail());
    }

    /**
     * This reverses bindWx, sending only uid, ts and versionNum with no code.
     */
    public void unbindWx() {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.unbindWechatAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // Resetting the flag to 0 can make one of the isOnly checks true on its
                        // next call.
                        user.setIsBindWx(0);
                        AppSettings.getInstance().setUser(user);
                        view.showWechatUnbound(R.string.unbind_wx_success);
                    }else {
                        view.showUnbindWechatFailed(bean.getMessage());
                    }
                }else {
                    view.showUnbindWechatFailed(R.string.unbind_wx_fail);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showUnbindWechatFailed(R.string.unbind_wx_fail);
            }
        });
    }

    /**
     * The parameters arrive as openId then accessToken, but the payload adds accessToken first.
     * Callers must pass them in the declared order.
     */
    public void bindQq(String openId, String accessToken) {
        JsonObject jsonValue = new JsonObject();
        final long ts = System.currentTimeMillis();
        jsonValue.addProperty("uid", user.getUid());
        jsonValue.addProperty("ts", ts);
        jsonValue.addProperty("accessToken", accessToken);
        jsonValue.addProperty("openId", openId);
        // The QQ bind payload has five keys: uid, ts, accessToken, openId and versionNum.
        jsonValue.addProperty("versionNum", ApiClient2.APP_VERSION);
        final String encryptValue = AesCipher.encrypt(jsonValue.toString());
        final String sign = SignUtil.signTimes(user.getUid(), ts);

        ApiClient2.bindQqAsync(encryptValue, sign, new Callback<ResultBean<String>>() {

            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> bean = response.body();
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // The QQ flag is set to 1 after success and persisted, so isOnlyEmailBound
                        // and isOnlyPhoneBound both return false afterwards.
                        user.setIsBindQq(1);
                        AppSettings.getInstance().setUser(user);
                        view.showQqBound(R.string.bind_qq_success);
                    }else {
                        view.showBindQqFailed(bean.getMessage());
                    }
                }else {
                    // The null-body and network-failure paths pass the bind_qq_fail resource id,
                    // while rejection shows the server's message.
                    view.showBindQqFailed(R.string.bind_qq_fail);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showBindQqFailed(R.string.bind_qq_fail);
            }
        });
    }
}
