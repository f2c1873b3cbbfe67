/*
 * Coordinates a main screen's background work against the local database and the server, using
 * RxJava pipelines that move blocking work off the main thread. On construction it takes the
 * current user from AppSettings, hands itself to the view and starts reading stored fonts.
 * fetchFonts pulls the font list from the server and replaces the stored rows. syncData gives
 * ownerless rows to the current user, then posts an event and starts ListRefresher on the main
 * thread. checkVersion asks the server for a version and passes it to the view when it differs
 * from the index kept in AppSettings; the user field is read at call time by every request
 * builder.
 */
package com.ixriza.weatherwy.view.main;

import app.callback2.VersionListener;
import app.callback2.WeatherListener;

import android.annotation.SuppressLint;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.bean.Version;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.diary.query.FontDao;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;

import app.api.SignUtil;
import app.api.ApiClient2;

import app.data.AppDatabase;
import app.sync.ListRefresher;

import font.FontUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import network.ApiCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements WeatherListener and keeps the two pieces of state every pipeline depends on: the view
 * to report to and the user whose uid goes into requests and row updates.
 */
final class MainPresenter implements WeatherListener {

    /**
     * Receives this presenter through setPresenter during construction and gets onVersion from
     * checkVersion's callback.
     */
    private final VersionListener view;
    /**
     * Not final so setUser can replace it; it must be non-null before fetchFonts, checkVersion or
     * syncData run, since each calls user.getUid().
     */
    private User user;

    MainPresenter(VersionListener view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        // The view is given the presenter before the font loading below starts.
        view.setPresenter(this);

        // Runs on a new thread, so the constructor returns before stored fonts are prepared.
        loadLocalFonts();
    }

    /**
     * Runs synchronously on an io thread; an IOException from the request is handed by
     * Observable.create to the observer's onError, which ignores it, so stored fonts stay as they
     * were.
     */
    private void downloadFonts(ObservableEmitter<String> e) throws IOException {
        JsonObject jsonObj = new JsonObject();
        // One timestamp feeds both the encrypted "ts" field and the uid signature, so the server
        // sees matching values.
        long time = System.currentTimeMillis();
        jsonObj.addProperty("uid", user.getUid());
        jsonObj.addProperty("versionNum", ApiClient2.versionNum);
        jsonObj.addProperty("ts", time);
        // Retrofit's body() is null for a non-2xx response, which the check below treats like a
        // failed result.
        ResultBean<List<Font>> resultData = ApiClient2.getFontsSync(
                AesCipher.encrypt(jsonObj.toString()),
                SignUtil.signTimes(user.getUid(), time)).body();
        if (resultData != null && resultData.isSuccess()) {

            List<Font> fonts = resultData.getData();
            // A null list returns before the delete, keeping the stored fonts; an empty list
            // passes, so every stored font is deleted and none inserted.
            if (fonts == null) {
                return;
            }
            // The "id>?" filter with "0" removes all Font rows with a positive id, so the server
            // list replaces the table rather than merging with it.
            AppDatabase.getInstance().deleteByClass(Font.class, "id>?", new String[]{"0"});
            AppDatabase.getInstance().insertAll(fonts, "TF");
            for (Font font : fonts) {
                FontUtils.prepareFont(font);
            }
        }
    }

    /**
     * Static because it uses no presenter state; it reads the Font rows through FontDao and
     * prepares each one.
     */
    private static void readLocalFonts(ObservableEmitter<String> e) {
        FontDao dao = new FontDao();
        List<Font> fonts = AppDatabase.getInstance().queryWithBuilder(dao);
        if (fonts != null && !fonts.isEmpty()) {
            for (Font font : fonts) {
                FontUtils.prepareFont(font);
            }
            // Called once after all fonts are prepared; skipped when no rows were found.
            FontUtils.refreshFonts();
        }
    }

    private static void onLocalFontsLoaded(String s) {
    }

    /**
     * clearUserData runs on an io thread and its single emission is observed on the main thread; a
     * database error reaches onError, which ignores it, so no event is posted then.
     */
    public void syncData() {
        Observable
                .create((ObservableOnSubscribe<String>) this::clearUserData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // Reached only after all six updates in clearUserData, because it emits
                        // once at its end; it runs on the main thread because of observeOn.
                        EventBus.getDefault().post(new Event(28));
                        ListRefresher.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // no operation
                    }

                    @Override
                    public void onComplete() {
                        // no operation
                    }
                });
    }

    /**
     * The Disposable returned by subscribe is not kept, which this lint suppression covers.
     */
    @SuppressLint("CheckResult")
    public void loadLocalFonts() {
        // newThread starts a fresh thread per call, and with no observeOn the consumer runs on
        // that same thread.
        Observable
                .create((ObservableOnSubscribe<String>) e -> readLocalFonts(e))
                .subscribeOn(Schedulers.newThread())
                .subscribe(s -> onLocalFontsLoaded(s));
    }

    /**
     * Every observer method is empty, so the only effects are the database rows and FontUtils
     * state written by downloadFonts.
     */
    public void fetchFonts() {
        Observable
                .create((ObservableOnSubscribe<String>) this::downloadFonts)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // no operation
                    }

                    @Override
                    public void onNext(String s) {
                        // no operation
                    }

                    @Override
                    public void onError(Throwable e) {
                        // no operation
                    }

                    @Override
                    public void onComplete() {
                        // no operation
                    }
                });
    }

    public void checkVersion() {
        // When isFuEnabled is true no request is sent and the view gets nothing.
        if (AppSettings.getInstance().isFuEnabled()) {
            return;
        }
        JsonObject jsonObj = new JsonObject();
        long time = System.currentTimeMillis();
        jsonObj.addProperty("uid", user.getUid());
        jsonObj.addProperty("versionNum", ApiClient2.versionNum);
        jsonObj.addProperty("ts", time);
        jsonObj.addProperty("versionNumber", 210);
        // Unlike downloadFonts, the signature covers versionNum and the timestamp rather than the
        // uid.
        ApiClient2.checkVersionAsync(
                AesCipher.encrypt(jsonObj.toString()),
                SignUtil.signWithTime(ApiClient2.versionNum, time),
                new ApiCallback<ResultBean<Version>>() {

                    @Override
                    public void onSuccess(Call<ResultBean<Version>> call, Response<ResultBean<Version>> response) {
                        ResultBean<Version> resultData = response.body();
                        if (resultData != null && resultData.isSuccess()) {

                            Version version = resultData.getData();
                            if (version != null) {
                                // Only an exact match returns early: server 12 with local 12 shows
                                // nothing, while server 13 or 11 with local 12 is passed to
                                // onVersion.
                                if (version.getVersionNumber() == AppSettings.getInstance().getAppVersionIndex()) {
                                    return;
                                }
                                view.onVersion(version);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<Version>> call, Throwable t) {
                        // no operation
                    }
                }
        );
    }

    /**
     * The six updates run in a fixed order; if one throws, the later ones are skipped and the
     * exception goes to the subscriber's onError.
     */
    private void clearUserData(ObservableEmitter<String> e) {
        // Assign rows stored without an owner (uid 0) to the current user
        AppDatabase.getInstance().updateByClassSingle(Category.class, "uid", String.valueOf(user.getUid()), "uid='0'");

        AppDatabase.getInstance().updateByClassSingle(Label.class, "uid", String.valueOf(user.getUid()), "uid='0'");

        // ResDiary and ResDiaryHis are addressed by table name, and rows with id '-1' keep uid '0'
        // even when they match otherwise.
        AppDatabase.getInstance().updateSingle("ResDiary", "uid", String.valueOf(user.getUid()), "uid='0' and id!='-1'");

        AppDatabase.getInstance().updateSingle("ResDiaryHis", "uid", String.valueOf(user.getUid()), "uid='0' and id!='-1'");

        AppDatabase.getInstance().updateByClassSingle(MediaRes.class, "uid", String.valueOf(user.getUid()), "uid='0'");

        AppDatabase.getInstance().updateByClassSingle(PDF.class, "uid", String.valueOf(user.getUid()), "uid='0'");

        // Emitted once after all updates, which is the signal syncData's observer waits for.
        e.onNext("");
    }

    /**
     * Affects only later requests and updates; rows already reassigned keep the old uid.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
