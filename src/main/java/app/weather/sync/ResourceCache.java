/*
 * Unpacks bundled zip assets into the app cache directory, then copies their contents into the
 * image cache and into a font folder under the files directory. prepareAsync runs prepareFonts on
 * a new thread unless the AppSettings flag is already set or a run is in progress. prepareFonts
 * calls prepareImages partway through. The static loading flag tracks progress and is read through
 * getLoading.
 */
package app.weather.sync;

import ui.util.ZipUtils;

import android.content.Context;

import com.ixriza.weatherwy.application.ExceptionHandle;

import java.io.File;

import app.util.AppSettings;
import app.util.MediaCache;
import app.util.MediaFileUtils;

public final class ResourceCache {

    private static boolean loading;

    public static void prepareImages(Context context) {
        String imgDir = MediaCache.ensureImageCacheDir();
        // If this one file is already in the image cache, the images count as extracted and
        // nothing is copied.
        if (MediaCache.hasImageFile("img_android_6_8c9e57e6600906320b8be699e9a5ab35.jpeg")) {
            return;
        }

        String dir = context.getCacheDir() + "/";
        // Wiping the cache directory first keeps files left by an earlier extraction out of the
        // listing below.
        MediaFileUtils.deletePath(dir);
        MediaFileUtils.makeDirs(dir);
        MediaFileUtils.makeDirs(dir + ExceptionHandle.handleIP());

        ZipUtils.copyAsset(context, ExceptionHandle.handleIB(), dir + ExceptionHandle.handleIB());

        MediaFileUtils.makeDirs(dir);

        ZipUtils.unzip(dir + ExceptionHandle.handleIB(), dir, ExceptionHandle.handlePD());

        MediaFileUtils.makeDirs(dir + ExceptionHandle.handleIP());

        File channelDir = new File(dir + ExceptionHandle.handleIP());
        File[] files = channelDir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // copied.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Each old copy is deleted before the copy, so the image cache holds the newly
            // extracted file.
            MediaFileUtils.deleteFile(imgDir + file.getName());
            MediaFileUtils.copyFile(file.getAbsolutePath(), imgDir + file.getName());
        }
    }

    public static void prepareFonts(Context context) {
        loading = true;
        String dir = context.getCacheDir() + "/";
        MediaFileUtils.deletePath(dir);
        MediaFileUtils.makeDirs(dir);
        MediaFileUtils.makeDirs(dir + ExceptionHandle.handleHP());

        // prepareImages may wipe the cache directory again, so the font subdirectory is created
        // again after unzipping.
        prepareImages(context);

        ZipUtils.copyAsset(context, ExceptionHandle.handleHN(), dir + ExceptionHandle.handleHN());

        MediaFileUtils.makeDirs(dir);

        ZipUtils.unzip(dir + ExceptionHandle.handleHN(), dir, ExceptionHandle.handlePD());

        MediaFileUtils.makeDirs(dir + ExceptionHandle.handleHP());

        File channelDir = new File(dir + ExceptionHandle.handleHP());
        String fontPath = context.getFilesDir() + "/font/";
        MediaFileUtils.makeDirs(fontPath);

        File[] files = channelDir.listFiles();
        if (files == null) {
            // The flag is set even when no font files were found, so later prepareAsync calls
            // return early.
            loading = false;
            AppSettings.getInstance().setHtmlEditViewV22(true);
            return;
        }
        for (File file : files) {
            MediaFileUtils.deleteFile(fontPath + file.getName());
            MediaFileUtils.copyFile(file.getAbsolutePath(), fontPath + file.getName());
        }
        loading = false;
        AppSettings.getInstance().setHtmlEditViewV22(true);
    }

    public static void warmUp(Context context) {
    }

    private static void prepareInBackground(Context context) {
        prepareFonts(context);
    }

    public static void prepareAsync(Context context) {
        if (AppSettings.getInstance().isHtmlEditViewV22()) {
            return;
        }
        // loading is set before the thread starts, so repeated calls during a run start no second
        // thread.
        if (loading) {
            return;
        }
        loading = true;
        new Thread(() -> prepareInBackground(context)).start();
    }

    public static boolean getLoading() {
        return loading;
    }
}
