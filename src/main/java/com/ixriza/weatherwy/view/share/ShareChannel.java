/*
 * Base class for share targets. Each channel holds a Builder with the activity, bitmap, title and
 * icon, and subclasses implement share(). Static helpers save a bitmap as a timestamped JPEG,
 * resolve a content URI to a file path and later delete saved images. On API 29 and above images
 * go to the gallery; below that they go to Pictures. Images saved for a share are recorded in one
 * static list that all channels share until deleteTempFiles() empties it.
 */
package com.ixriza.weatherwy.view.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.ixriza.weatherwy.application.WeatherApplication;

import java.util.ArrayList;
import java.util.List;

import app.util.MediaFileUtils;

/**
 * 分享渠道的抽象类
 */
public abstract class ShareChannel {

    /**
     * Holds URI strings on API 29 and above and file paths below it, matching what saveBitmap
     * returned. deleteTempFiles must take the same API branch to delete them.
     */
    private static final List<String> pendingPaths = new ArrayList<>();

    Builder builder;

    ShareChannel(Builder builder) {
        this.builder = builder;
    }

    /**
     * 清理残留的临时图片
     */
    public static void deleteTempFiles() {
        // Each entry is deleted with the helper that matches its form, and then the list is
        // cleared. An empty list returns at once.
        if (Build.VERSION.SDK_INT >= 29) {
            if (pendingPaths.size() == 0) return;
            for (String path : pendingPaths) {
                MediaFileUtils.deleteUri(WeatherApplication.getInstance(), path);
            }
            pendingPaths.clear();
        } else {
            if (pendingPaths.size() == 0) return;
            for (String path : pendingPaths) {
                MediaFileUtils.deleteFile(path);
            }
            pendingPaths.clear();
        }
    }

    /**
     * A null URI gives null, and a missing or file scheme gives the URI's own path. A content
     * scheme queries the DATA column of the first row and gives null if there is no row or no such
     * column. Any other scheme gives null.
     */
    public static String getRealPath(Context context, Uri contentUri) {
        if (contentUri == null) return null;
        String filePath = null;
        String scheme = contentUri.getScheme();
        if (scheme == null)
            filePath = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 将图片信息保存到系统相册，返回图片信息，可在分享完成后删除
     *
     * @return 系统相册中图片的地址
     */
    static String saveBitmap(Context context, Bitmap bitmap, boolean deleteOnFinish) {
        if (Build.VERSION.SDK_INT >= 29) {
            String imageInfo = MediaFileUtils.saveImageToGallery(
                    context,
                    bitmap,
                    System.currentTimeMillis() + ".jpg", "一刻/images/");
            // File names come from System.currentTimeMillis() plus .jpg in the same subfolder, so
            // two saves within one millisecond produce the same name.
            if (deleteOnFinish)
                pendingPaths.add(imageInfo);
            return imageInfo;
        } else {
            String imageInfo = MediaFileUtils.saveBitmapToPictures(
                    bitmap,
                    System.currentTimeMillis() + ".jpg",
                    "一刻/images/");
            if (deleteOnFinish)
                pendingPaths.add(imageInfo);
            return imageInfo;
        }
    }

    public int getIconResId() {
        return builder.iconResId;
    }

    public String getTitle() {
        return builder.title;
    }

    /**
     * 进行分享
     */
    public abstract void share();

    /**
     * 设置待分享的图片
     *
     * @param bitmap 待分享的图片
     */
    public void applyBitmap(Bitmap bitmap) {
        builder.setBitmap(bitmap);
    }

    public static final class Builder {

        String title;

        Bitmap bitmap;

        String url;

        String description;

        Activity activity;

        boolean enabled;

        int iconResId;

        boolean flag;

        /**
         * A new builder starts enabled. Title, bitmap and icon stay unset until the setters or a
         * channel constructor fill them.
         */
        public Builder(Activity activity) {
            this.activity = activity;
            enabled = true;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setIconResId(int id) {
            this.iconResId = id;
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
