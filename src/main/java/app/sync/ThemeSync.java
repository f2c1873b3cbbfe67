/*
 * Downloads the theme list for a user, replaces the stored theme data with it and then caches
 * theme images in the background. syncThemes is the entry point and catches and prints any
 * exception, so callers never see a failure. fetchThemes sends an encrypted request signed from
 * uid and ts. It returns early when DatabaseMigration.showMessage is set, and it changes nothing
 * when the body is null or not successful. On success it rewrites the tables, reloads ThemeStyler
 * and hands the list to preloadThemeImages.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.data.AppDatabase;
import app.theme.ThemeStyler;
import app.util.AesCipher;
import app.util.MediaCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

/**
 * 同步主题数据
 */
public final class ThemeSync {

    public static void syncThemes(User user) {
        try {
            // IOException and runtime errors are both printed and swallowed here.
            fetchThemes(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fetchThemes(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        long ts = System.currentTimeMillis();
        JsonObject postObj = new JsonObject();
        postObj.addProperty("uid", user.getUid());
        postObj.addProperty("versionNum", ApiClient2.versionNum);
        postObj.addProperty("ts", ts);
        String encodeString = AesCipher.encrypt(postObj.toString());
        Object obj =
                ApiClient2.listThemesSync(encodeString, SignUtil.signTimes(user.getUid(), ts)).body();
        // A null body or a failed result leaves the stored themes untouched.
        if (obj == null) {
        } else {
            ResultBean<List<Theme>> resultBean = (ResultBean<List<Theme>>) obj;
            if (!resultBean.isSuccess()) {
            } else {
                // Theme and Background are dropped and AT is cleared before the new list is
                // inserted into AT, so AT holds only the latest server list.
                AppDatabase.getInstance().dropTable("Theme");
                AppDatabase.getInstance().dropTable("Background");
                AppDatabase.getInstance().clearTable("AT");
                AppDatabase.getInstance().insertList(resultBean.getData(), "AT");
                // Runs after the insert, following the table rewrite.
                ThemeStyler.loadThemes();
                preloadThemeImages(resultBean.getData());
            }
        }

    }



    @SuppressLint("CheckResult")
    private static void preloadThemeImages(List<Theme> themes) {
        if (themes == null || themes.isEmpty()) {
            return;
        }
        // Downloads run on the io scheduler, off the caller's thread. Errors are printed, and
        // emitted values go to a handler that ignores them.
        Observable.<String>create(emitter -> cacheThemeImages(themes, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> handleImageCacheResult(result), Throwable::printStackTrace);
    }

    private static void cacheThemeImages(List<Theme> themes, ObservableEmitter<String> emitter) {
        for (Theme theme : themes) {
            // initThemeLayer is called first, before any of the layer models are read.
            Theme.initThemeLayer(theme);
            // The preview image is fetched only when its URL is non-empty. The layer images are
            // fetched whenever their model is non-null.
            if (!TextUtils.isEmpty(theme.getPreImg())) {
                MediaCache.downloadImage(theme.getPreImg());
            }
            if (theme.getBackgroundLayerModel() != null) {
                MediaCache.downloadImage(theme.getBackgroundLayerModel().getTileImg());
            }
            if (theme.getImgTopModel() != null) {
                MediaCache.downloadImage(theme.getImgTopModel().getImg());
            }
            if (theme.getImgCenterModel() != null) {
                MediaCache.downloadImage(theme.getImgCenterModel().getImg());
            }
            if (theme.getImgBottomModel() != null) {
                MediaCache.downloadImage(theme.getImgBottomModel().getImg());
            }
        }
    }

    private static void handleImageCacheResult(String ignoredResult) {
        // The result is not used.
    }
}
