/*
 * Uploads a new avatar image for the cached user and keeps the local image cache and media records
 * in step with it. updateAvatar runs uploadAvatar on an I/O thread. There the picked image is
 * compressed, copied into cacheDir under a name built from the user id, and sent to the server as
 * an encrypted, signed request. On success the new name is saved on the user, a media record is
 * written, and the previous avatar's record and file are removed. On failure any record and cached
 * file under the new name are removed and the view gets an error message, with results delivered
 * on the main thread.
 */
package com.ixriza.weatherwy.view.main.user;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import app.data.AppDatabase;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.CryptoUtils;
import app.util.ImageCompressor;
import app.util.MediaCache;
import app.util.MediaFileUtils;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.api.VipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.sync.ListRefresher;

final class UserPresenter implements UserContract.State {
    private String cacheDir;
    private final UserContract.View callback;
    private String oldAvatar;
    User user;

    /**
     * The view is told about this presenter before initCacheDir runs, so cacheDir is still unset
     * while onStateUpdated executes.
     */
    UserPresenter(UserContract.View callback) {
        this.callback = callback;
        User user = AppSettings.getInstance().getUser();
        this.user = user;
        callback.onStateUpdated(this);
        initCacheDir();
    }

    /**
     * filePath holds a bare file name here. The new record is inserted before the old avatar is
     * cleaned up, and an empty old avatar skips the cleanup.
     */
    private void saveAvatarRecord(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        insertMediaRes(this.user, this.cacheDir, filePath);
        deleteCachedFile(this.oldAvatar);
    }

    private static void deleteCachedFile(String cachedFile) {
        if (TextUtils.isEmpty(cachedFile)) {
            return;
        }
        // The value 5 matches the module type insertMediaRes stores, so only rows of that type
        // with this name are removed, followed by the image file itself.
        AppDatabase.getInstance().deleteByClass(MediaRes.class, "modt=? and fn=?", String.valueOf(5), cachedFile);
        MediaCache.deleteImageFile(cachedFile);
    }

    private static void insertMediaRes(User user, String cacheDir, String filePath) {
        MediaRes mediaRes = new MediaRes();
        mediaRes.setFileName(filePath);
        // The stored path is cacheDir followed by the name, e.g. ".../image_cache/" + "<name>", so
        // the record points at the copy made in uploadAvatar.
        mediaRes.setFilePath(cacheDir + mediaRes.getFileName());
        mediaRes.setIsUpload(0);
        mediaRes.setMediaType(1);
        mediaRes.setModuleLocalId(CryptoUtils.randomUuid());
        mediaRes.setModuleType(5);
        mediaRes.setUid(user.getUid());
        AppDatabase.getInstance().insert(mediaRes);
    }

    private void uploadAvatar(String localPath, ObservableEmitter<String> emitter) throws IOException {
        // Captured before the request so that, after a successful upload, saveAvatarRecord can
        // delete the avatar being replaced.
        this.oldAvatar = this.user.getAvatar();
        String compressPath = ImageCompressor.compressImage(localPath);
        String fileName = MediaCache.buildAvatarFileName(compressPath, this.user.getUid());
        String newImagePath = this.cacheDir + fileName;
        MediaFileUtils.copyFile(compressPath, newImagePath);
        JsonObject jsonObject = new JsonObject();
        // The same timestamp goes into both the payload and SignUtil.signTimes, so the request and
        // its signature carry one ts value.
        long times = System.currentTimeMillis();
        jsonObject.addProperty("avatar", fileName);
        jsonObject.addProperty("uid", Long.valueOf(this.user.getUid()));
        jsonObject.addProperty("ts", Long.valueOf(times));
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        // Runs synchronously on the subscribing I/O thread. An IOException thrown here, or from
        // compression or copying, reaches the observer's onError through Observable.create.
        Response<ResultBean<String>> response = ApiClient2.updateUserSync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(this.user.getUid(), times));
        // A null response and an unsuccessful body are handled alike: the observer gets an error
        // and the copied file under the new name is removed.
        if (response == null) {
            emitter.onError(new Throwable());
            deleteCachedFile(fileName);
            return;
        }
        ResultBean<String> resultBean = response.body();
        if (resultBean == null || !resultBean.isSuccess()) {
            emitter.onError(new Throwable());
            deleteCachedFile(fileName);
            return;
        }
        // Only reached on success; the updated user is persisted before the media record is
        // written and the name is emitted.
        this.user.setAvatar(fileName);
        AppSettings.getInstance().setUser(this.user);
        saveAvatarRecord(fileName);
        emitter.onNext(fileName);
    }

    public void initCacheDir() {
        String format = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/");
        this.cacheDir = format;
        this.cacheDir = MediaFileUtils.normalizeSlashes(format);
        File fileDir = new File(this.cacheDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public void updateAvatar(final String localPath) {
        // Work runs on Schedulers.io() and results arrive on the main thread, so the observer
        // callbacks below may touch views.
        Observable.create((ObservableEmitter<String> emitter) -> uploadAvatar(localPath, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override // Observer
            public void onSubscribe(Disposable d) {
            }

            @Override // Observer
            public void onNext(String avatar) {
                // After the view is notified, Event(6) is posted on the default EventBus and
                // ListRefresher.start() is called.
                UserPresenter.this.callback.onAvatarUploaded(avatar);
                EventBus.getDefault().post(new Event(6));
                ListRefresher.start();
            }

            @Override // Observer
            public void onError(Throwable e) {
                // The error detail is discarded, and the view always gets the same localized
                // failure text.
                UserPresenter.this.callback.onUploadError(ColorUtils.getString(R.string.avatar_upload_failed));
            }

            @Override // Observer
            public void onComplete() {
            }
        });
    }

    public boolean isVip() {
        // The result comes from VipUtil.isLoggedInUser applied to the user cached at construction,
        // or to that user as updated by a successful upload.
        return VipUtil.isLoggedInUser(this.user);
    }
}
