/*
 * Gathers the pieces of a tweet and sends it to the server off the main thread. Chosen images are
 * compressed and copied into a private cache directory, and the name of the last one is kept in
 * fileName. Address, anonymity and weather type come in through setters, and publish reads them as
 * they stand when it runs. Publishing guards against a second submission, sends an encrypted and
 * signed payload, and on success stores a media record and deletes the cache directory. Results
 * reach the view on the main thread through the Rx observers.
 */
package com.ixriza.weatherwy.view.main.tweet.publish;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import api.DiaryListPresenter;
import api.DiaryListView;

import retrofit2.Response;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.data.AppDatabase;
import app.sync.ListRefresher;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.CryptoUtils;
import app.util.ImageCompressor;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

final class TweetPublishPresenter implements DiaryListView {
    /**
     * Read once when the presenter is built; its uid goes into the cached file names, the payload,
     * the signature and the media record.
     */
    final User user;
    private final DiaryListPresenter view;
    private Address address;
    private boolean anonymous;
    /**
     * True from the start of publish until its observer gets a result; while it is set, publish
     * and clearImages do nothing.
     */
    private boolean submitting;
    /**
     * Each pass of cacheImages overwrites this, so it holds the name built for the last image of
     * the latest batch. An empty value means no image is attached.
     */
    private String fileName;
    private int weatherType;
    private String cacheDir;

    /**
     * Registers itself with the view and makes sure the cache directory exists before any image is
     * added.
     */
    TweetPublishPresenter(DiaryListPresenter view) {
        this.view = view;
        view.setPresenter(this);
        user = AppSettings.getInstance().getUser();
        initCacheDir();
    }

    /**
     * Runs on the io scheduler. Each compressed file is copied into cacheDir under a name built
     * from the file and the uid, and the copied paths are emitted in the order they were
     * compressed.
     */
    private void cacheImages(String[] files, ObservableEmitter<String[]> emitter) {
        String[] result = ImageCompressor.compressImages(files);
        List<String> list = new ArrayList<>();

        for (String file : result) {
            fileName = MediaCache.buildImageFileName(file, user.getUid());
            String newFile = cacheDir + fileName;
            MediaFileUtils.copyFile(file, newFile);
            list.add(newFile);
        }

        emitter.onNext(ImageCompressor.toStringArray(list));
    }

    /**
     * Builds the JSON payload and posts it synchronously, which is fine because it runs on the io
     * thread. Any IOException thrown here passes through Observable.create and arrives at the
     * observer's onError.
     */
    private void sendTweet(String content, ObservableEmitter<String> emitter) throws IOException {
        JsonObject param = new JsonObject();
        // Read once so the same value goes into the payload's ts and into the signature.
        long ts = System.currentTimeMillis();
        param.addProperty("content", content);
        param.addProperty("createAt", TimeUtils.currentTimeMillis());
        param.addProperty("updateAt", TimeUtils.currentTimeMillis());
        param.addProperty("uid", user.getUid());
        param.addProperty("ts", ts);
        param.addProperty("anonymous", anonymous ? 1 : 0);

        // Only types 1 to 11 are sent. The dialog's default of 0, meaning nothing picked, leaves
        // the field out.
        if (weatherType > 0 && weatherType <= 11) {
            param.addProperty("weatherType", weatherType);
        }

        // Uses the same test as hasAddress, so an address that was blanked or flagged as no
        // address sends no location fields.
        if (address != null && !address.isNotAddress()) {
            param.addProperty("city", address.getCity());
            param.addProperty("street", address.getStreet());
            param.addProperty("longitude", String.valueOf(address.getLongitude()));
            param.addProperty("latitude", String.valueOf(address.getLatitude()));
            param.addProperty("province", address.getProvince());
            param.addProperty("country", address.getCountry());
            param.addProperty("cityCode", address.getCityCode());
            param.addProperty("country", address.getCountry());
            // Joins city and town with "、"; for city "A" and town "B" this gives "A、B".
            param.addProperty("address", String.format("%s、%s", address.getCity(), address.getTown()));
        }

        // clearImages sets this to "", which leaves mediaList out of the payload.
        if (!TextUtils.isEmpty(fileName)) {
            param.addProperty("mediaList", fileName);
        }

        param.addProperty("versionNum", ApiClient2.versionNum);
        String paramStr = AesCipher.encrypt(param.toString());
        String sign = SignUtil.signTimes(user.getUid(), ts);
        Response<ResultBean<String>> response = ApiClient2.publishPostSync(paramStr, sign);

        // A null response and a failed or empty result body are both treated as errors, so
        // publish's onError shows the failure message.
        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }

        ResultBean<String> resultBean = response.body();

        if (resultBean == null || !resultBean.isSuccess()) {
            emitter.onError(new Throwable());
        } else {
            // The media record copies its file out of cacheDir, so it has to run before deletePath
            // removes that directory.
            saveMediaRecord();
            emitter.onNext("");
            MediaFileUtils.deletePath(cacheDir);
        }
    }

    /**
     * Copies the cached image into image_cache under the same name and stores a MediaRes with
     * isUpload 0 and a new random local id. Without an attached image it does nothing.
     */
    private void saveMediaRecord() {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        String path = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/");
        path = MediaFileUtils.normalizeSlashes(path);
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        MediaRes res = new MediaRes();
        res.setFileName(fileName);
        res.setFilePath(path + res.getFileName());
        res.setIsUpload(0);
        res.setMediaType(1);
        res.setModuleLocalId(CryptoUtils.randomUuid());
        res.setModuleType(3);
        res.setUid(user.getUid());
        AppDatabase.getInstance().insert(res);
        MediaFileUtils.copyFile(cacheDir + fileName, path + fileName);
    }

    /**
     * Changes the shared Address object in place rather than dropping the reference, so the
     * address field stays non-null afterwards.
     */
    void clearAddress() {
        if (address == null) {
            return;
        }

        address.setAddress("");
        address.setCity("");
        address.setLongitude(0d);
        address.setLatitude(0d);
    }

    /**
     * A null or empty selection reports image_add_none at once. Otherwise the images are
     * compressed and cached on io, the resulting paths go to showTags on the main thread, and a
     * failure reports the same message.
     */
    public void addImages(String[] list) {
        if (list == null || list.length == 0) {
            view.setPermission(R.string.image_add_none);
            return;
        }

        Observable.<String[]>create(emitter -> cacheImages(list, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String[]>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String[] value) {
                view.showTags(value);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
                view.setPermission(R.string.image_add_none);
            }
        });
    }

    /**
     * The checks run in order: a publish already in progress, then empty content, then content too
     * short. Only content that passes all three sets submitting and goes to the server.
     */
    public void publish(String content) {
        if (submitting) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            view.removeAt(R.string.tweet_content_empty);
            return;
        }

        // Counts UTF-16 units, so seven characters are rejected and eight are accepted.
        if (content.length() < 8) {
            view.removeAt(R.string.tweet_content_too_short);
            return;
        }

        // multiple submission to prevent bug
        submitting = true;
        view.refreshList();

        Observable.<String>create(emitter -> sendTweet(content, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String value) {
                // On success the cached draft text is cleared, Event(22) is posted on the default
                // EventBus and ListRefresher is started.
                view.setMode(R.string.tweet_publish_success);
                AppSettings.getInstance().setTextCacheState("");
                EventBus.getDefault().post(new Event(22));
                ListRefresher.start();
                submitting = false;
            }

            @Override
            public void onError(Throwable throwable) {
                view.removeAt(R.string.tweet_publish_failed);
                // Resetting the flag lets the user send the same content again after a failure.
                submitting = false;
            }

            @Override
            public void onComplete() {
                submitting = false;
            }
        });
    }

    public void initCacheDir() {
        // Resolves to image_tweet_cache under the app's files directory; normalizeSlashes tidies
        // the joined separators.
        cacheDir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_tweet_cache/");
        cacheDir = MediaFileUtils.normalizeSlashes(cacheDir);
        File file = new File(cacheDir);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Ignored while a publish is in progress, because sendTweet reads fileName again in
     * saveMediaRecord after the network call returns.
     */
    public void clearImages() {
        if (submitting) {
            return;
        }

        fileName = "";
    }

    /**
     * Any value is stored here; sendTweet sends it only when it lies between 1 and 11.
     */
    public void setWeatherType(int type) {
        weatherType = type;
    }

    boolean hasAddress() {
        return address != null && !address.isNotAddress();
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
