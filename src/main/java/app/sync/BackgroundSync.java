/*
 * Fetches a user's stock and custom weather backgrounds from the server, replaces the locally
 * stored copies, and fills an image cache for them. syncBackgrounds is the only public entry. It
 * runs the stock list and then the custom list, each through the same steps: build a JSON payload
 * of uid, versionNum and a millisecond timestamp, encrypt it, sign the uid with the same
 * timestamp, and call a synchronous list endpoint. On success the table is emptied and refilled
 * inside a transaction, the in-memory backgrounds are reloaded, and image downloads are handed to
 * an RxJava io thread.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import app.util.AesCipher;
import app.util.MediaCache;

import app.api.ApiClient2;

import app.api.SignUtil;

import app.data.AppDatabase;

import background.BackgroundUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

/**
 * 天气背景同步
 */
public final class BackgroundSync {

    /**
     * 同步指定用户天气背景
     *
     * @param user 用户
     */
    public static void syncBackgrounds(User user){
        try {
            // A null user or a uid of 0 makes the call do nothing. Both syncs share one try block,
            // so an exception thrown by the stock sync also skips the custom sync, and the
            // exception is only printed.
            if (user != null && user.getUid() != 0) {
                cacheBackgrounds(user);
                cacheCustomBackgrounds(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存指定用户天气背景
     *
     * @param user 用户
     */
    private static void cacheBackgrounds(User user) throws IOException {
        // When DatabaseMigration.showMessage is set, nothing is fetched and the stored table stays
        // as it is.
        if (DatabaseMigration.showMessage) {
            return;
        }
        // The same ts goes into the encrypted payload and into signTimes, so the payload and the
        // signature refer to one instant.
        long ts = System.currentTimeMillis();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        jsonObject.addProperty("ts", ts);
        String aes = AesCipher.encrypt(jsonObject.toString());
        ResultBean<List<Background>> r = (ResultBean<List<Background>>) ApiClient2.listWallpapersSync(aes,
                SignUtil.signTimes(user.getUid(), ts)).body();
        // A null body or an unsuccessful result returns before clearTable, so the previously
        // stored rows are kept.
        if (r == null) {
            return;
        }
        if (!r.isSuccess()) {
            return;
        }
        // The table is emptied first so that the fetched list replaces the old rows rather than
        // adding to them.
        AppDatabase.getInstance().clearTable("BG");
        AppDatabase.getInstance().startTransaction();
        AppDatabase.getInstance().insertAll(r.getData(), "BG");
        AppDatabase.getInstance().commitTransaction();
        // Reloading after the commit lets the in-memory backgrounds read the new rows. Image
        // preloading comes last and runs on another thread, so it does not delay this method.
        BackgroundUtils.reloadAll();
        preloadBackgroundImages(r.getData());
    }

    /**
     * 预加载背景图片
     *
     * @param list 背景列表
     */
    @SuppressLint("CheckResult")
    private static void preloadBackgroundImages(List<Background> list) {
        // A null or empty list starts no background work.
        if (list != null && !list.isEmpty()) {
            // Downloads run on Schedulers.io(), and any error thrown while they run is passed to
            // printStackTrace.
            Observable.<String>create(emitter -> cacheBackgroundImages(list, emitter))
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> onPreloadComplete(result), Throwable::printStackTrace);
        }
    }

    // 预加载完成后不做处理
    private static void onPreloadComplete(String s) {}

    private static void cacheBackgroundImages(List list, ObservableEmitter<String> emitter) {
        for (Object object : list) {
            Background background = (Background) object;
            // initBackgroundLayer runs before the layer models are read. Each model is then
            // checked for null on its own, and preImg is skipped when it is null or empty.
            Background.initBackgroundLayer(background);
            if (!TextUtils.isEmpty(background.getPreImg())) {
                MediaCache.downloadImage(background.getPreImg());
            }
            if (background.getBackgroundLayerModel() != null) {
                MediaCache.downloadImage(background.getBackgroundLayerModel().getTileImg());
            }
            if (background.getImgTopModel() != null) {
                MediaCache.downloadImage(background.getImgTopModel().getImg());
            }
            if (background.getImgCenterModel() != null) {
                MediaCache.downloadImage(background.getImgCenterModel().getImg());
            }
            if (background.getImgBottomModel() != null) {
                MediaCache.downloadImage(background.getImgBottomModel().getImg());
            }
        }
    }

    /**
     * Follows the same steps as cacheBackgrounds, but it calls the custom wallpaper endpoint,
     * writes table "CBG" and reloads only the custom backgrounds.
     */
    private static void cacheCustomBackgrounds(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        long ts = System.currentTimeMillis();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        jsonObject.addProperty("ts", ts);
        String aes = AesCipher.encrypt(jsonObject.toString());
        ResultBean<List<Background>> r = (ResultBean<List<Background>>) ApiClient2.listCustomWallpapersSync(aes,
                SignUtil.signTimes(user.getUid(), ts)).body();
        if (r == null) {
            return;
        }
        if (!r.isSuccess()) {
            return;
        }
        AppDatabase.getInstance().clearTable("CBG");
        AppDatabase.getInstance().startTransaction();
        AppDatabase.getInstance()
                .insertAll(r.getData(), "CBG");
        AppDatabase.getInstance().commitTransaction();
        BackgroundUtils.reloadCustomBackgrounds();
        preloadBackgroundImages(r.getData());
    }
}
