/*
 * Replaces the signed-in user's avatar. A picked image is compressed and copied into a private
 * image cache directory. Then an AES-encrypted, signed update request is sent, and on success the
 * new file name is stored on the user, recorded in the media table, and the previous avatar's row
 * and file are removed. submitAvatar runs this work on the RxJava io scheduler and hands the
 * result to the UserView on the main thread. cacheDir is set by the constructor before any upload,
 * and the user field is shared with UserActivity, which swaps in reloaded users.
 */
package com.ixriza.weatherwy.view.user;

import android.text.TextUtils;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.data.AppDatabase;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.sync.ListRefresher;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.CryptoUtils;
import app.util.ImageCompressor;
import app.util.MediaCache;
import app.util.MediaFileUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import contract.UserPresenter;
import contract.UserView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

final class AvatarPresenter implements UserPresenter {

    /**
     * Built by initCacheDir with a trailing slash; file paths are made by plain concatenation with
     * a file name, so that slash must stay.
     */
    private String cacheDir;
    /**
     * Avatar file name the user had when the latest upload began; it is deleted only after the
     * server accepts the new one.
     */
    private String oldAvatar;
    private final UserView view;
    /**
     * Package-visible so UserActivity can read it for VIP checks and replace it when the stored
     * user is reloaded.
     */
    User user;

    AvatarPresenter(UserView view) {
        this.view = view;
        user = AppSettings.getInstance().getUser();
        view.setPresenter(this);
        initCacheDir();
    }

    /**
     * Inserts the new file's media row first and then removes the previous avatar's row and image
     * file; an empty name does nothing.
     */
    private void saveAvatarRecord(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            saveMediaRecord(user, cacheDir, fileName);
            deleteMediaFile(oldAvatar);
        }
    }

    /**
     * Removes matching media rows, filtered by modt 5 (the module type saveMediaRecord stores) and
     * fn, then removes the cached image file; null or empty names are ignored.
     */
    private static void deleteMediaFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) return;
        AppDatabase.getInstance().deleteByClass(MediaRes.class,
                "modt=? and fn=?",
                String.valueOf(5), fileName);
        MediaCache.deleteImageFile(fileName);
    }

    /**
     * The stored path is dir plus name, e.g. a cacheDir ending in /image_cache/ and name a.jpg
     * give a path ending /image_cache/a.jpg; each row gets a fresh random module local id.
     */
    private static void saveMediaRecord(User user, String dir, String fileName) {
        MediaRes media = new MediaRes();
        media.setFileName(fileName);
        media.setFilePath(dir + media.getFileName());
        media.setIsUpload(0);
        media.setMediaType(1);
        media.setModuleLocalId(CryptoUtils.randomUuid());
        media.setModuleType(5);
        media.setUid(user.getUid());
        AppDatabase.getInstance().insert(media);
    }

    /**
     * Blocks on the synchronous update call, so it must run off the main thread. It emits one
     * onNext or one onError and never onComplete; an IOException thrown here reaches onError
     * through Observable.create.
     */
    private void uploadAvatarFile(String filePath,
                                  ObservableEmitter<String> contextObject) throws IOException {
        // Read before the user is changed, so the success path still knows which file it replaces.
        oldAvatar = user.getAvatar();
        String source = ImageCompressor.compressImage(filePath);
        String fileName = MediaCache.buildAvatarFileName(source, user.getUid());
        MediaFileUtils.copyFile(source, cacheDir + fileName);

        JsonObject jsonObject = new JsonObject();
        // The same ts goes into the encrypted payload and into the signature, so both must use
        // this single value.
        long ts = System.currentTimeMillis();
        jsonObject.addProperty("avatar", fileName);
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", ts);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        String data = AesCipher.encrypt(jsonObject.toString());
        String sign = SignUtil.signTimes(user.getUid(), ts);
        Response<ResultBean<String>> response = ApiClient2.updateUserSync(data, sign);
        if (response == null) {
            contextObject.onError(new Throwable());
            // 更新失败时删除此次上传的新文件
            deleteMediaFile(fileName);
            return;
        }
        ResultBean<String> result = response.body();
        // Only a non-null body reporting success updates the user in memory and in settings, swaps
        // the media records, and emits the new file name.
        if (result != null && result.isSuccess()) {
            user.setAvatar(fileName);
            AppSettings.getInstance().setUser(user);
            saveAvatarRecord(fileName);
            contextObject.onNext(fileName);
        } else {
            contextObject.onError(new Throwable());
            // 更新失败时删除此次上传的新文件
            deleteMediaFile(fileName);
        }
    }

    /**
     * Called from the constructor, so cacheDir is ready before submitAvatar can run; the directory
     * sits under the app's files dir and is created if missing.
     */
    public void initCacheDir() {
        cacheDir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/");
        cacheDir = MediaFileUtils.normalizeSlashes(cacheDir);
        File container = new File(cacheDir);

        if (!container.exists()) {
            container.mkdirs();
        }
    }

    /**
     * Work runs on Schedulers.io and the observer runs on the main thread, so the view callbacks
     * below touch the UI only from that thread.
     */
    public void submitAvatar(String filePath) {
        Observable.create(
                (ObservableEmitter<String> emitter) -> uploadAvatarFile(filePath, emitter)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String url) {
                        // Event 6 makes subscribers such as UserActivity reread the saved user and
                        // redraw, and ListRefresher.start is called after the view shows the new
                        // image.
                        view.onAvatarUploaded(url);
                        EventBus.getDefault().post(new Event(6));
                        ListRefresher.start();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, including exceptions from compressing or copying, shows
                        // the same update_fail message.
                        view.showError(ColorUtils.getString(R.string.update_fail));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
