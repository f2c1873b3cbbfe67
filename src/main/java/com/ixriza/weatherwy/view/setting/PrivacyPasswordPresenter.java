/*
 * Presenter for the privacy settings screen: it reads the signed-in user from AppSettings, counts
 * that user's media and PDF rows in the local database on an IO thread, and pushes the counts to
 * the view on the main thread. It also clears the privacy password on the server and then locally.
 * The media query stores its counts in fields that the observer and getAllUploaded read later, so
 * those values only reflect the last finished refreshMediaCount call.
 */
package com.ixriza.weatherwy.view.setting;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import contract.PrivacySettingView;
import contract.PrivacySettingPresenter;

import app.data.AppDatabase;

import retrofit2.Call;
import network.ApiCallback;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.ColorUtils;
import app.util.AppSettings;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.api.VipUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;



final class PrivacyPasswordPresenter implements PrivacySettingPresenter {
    private final PrivacySettingView view;
    /**
     * Read once at construction, so a later change to the user in AppSettings is not seen here
     * until clearPrivacyPassword writes its own copy back.
     */
    User user;
    private int userMediaCount;
    private int totalMediaCount;
    private boolean allUploaded;

    /**
     * Registers itself with the view before init runs, so the view holds a presenter as soon as
     * construction ends.
     */
    PrivacyPasswordPresenter(PrivacySettingView view) {
        this.view = view;
        user = AppSettings.getInstance().getUser();
        view.setPresenter(this);
        init();
    }

    /**
     * Runs on the IO scheduler and writes shared fields from that thread, which the main-thread
     * observer reads after onNext is delivered.
     */
    private void queryMediaCounts(ObservableEmitter emitter) {
        userMediaCount = (int) AppDatabase.getInstance().countWhere(MediaRes.class, "uid=? and ut=? and modt=?", String.valueOf(user.getUid()), String.valueOf(1), String.valueOf(2));
        totalMediaCount = (int) AppDatabase.getInstance().countWhere(MediaRes.class, "uid=? and modt=?", String.valueOf(user.getUid()), String.valueOf(2));
        // Equal counts mean true; for example, 3 of 3 gives true, and 0 of 0 also gives true.
        allUploaded = totalMediaCount == userMediaCount;
        emitter.onNext(userMediaCount);
    }

    private void queryPdfCount(ObservableEmitter emitter) {
        int count = (int) AppDatabase.getInstance().countWhere(PDF.class, "uid=?", String.valueOf(user.getUid()));
        emitter.onNext(count);
    }

    public void refreshMediaCount() {
        Observable.<Integer>create(emitter -> queryMediaCounts(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onNext(Integer mediaResList) {
                // Shows the stored fields rather than the emitted value, so both counts from the
                // same query reach the view together.
                view.showImageCount(userMediaCount, totalMediaCount);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void clearPrivacyPassword() {
        JsonObject jsonObject = new JsonObject();
        // The same timestamp goes into the payload and the signature, so the two agree.
        long now = System.currentTimeMillis();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("privacyPassword", "");
        jsonObject.addProperty("ts", now);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        // The JSON is AES-encrypted before sending and the signature travels beside it.
        String json = AesCipher.encrypt(jsonObject.toString());
        String sign = SignUtil.signTimes(user.getUid(), now);
        ApiClient2.updateSettingsAsync(json, sign, new ApiCallback<ResultBean<String>>() {
            @Override
            public void onSuccess(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> body = response.body();
                // A null body counts as failure with the generic message, while a body that
                // reports failure shows the server's own message.
                if (body != null) {
                    if (body.isSuccess()) {
                        // The local password is cleared and saved only after the server confirms,
                        // so a failed request leaves local state unchanged.
                        user.setPrivacyPassword("");
                        AppSettings.getInstance().setUser(user);
                        view.onPrivacyPasswordCleared(R.string.toast_modification_success);
                    } else {
                        view.showMessage(body.getMessage());
                    }
                } else {
                    view.showMessage(ColorUtils.getString(R.string.toast_modification_failed));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                view.showMessage(ColorUtils.getString(R.string.toast_modification_failed));
            }
        });
    }

    public void refreshPdfCount() {
        Observable.<Integer>create(emitter -> queryPdfCount(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onNext(Integer integer) {
                view.showPdfCount(integer);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void init() {

    }

    /**
     * False until the first refreshMediaCount query has finished.
     */
    public boolean getAllUploaded() {
        return allUploaded;
    }


    public boolean isUserVerified() {
        return VipUtil.isLoggedInUser(user);
    }
}
