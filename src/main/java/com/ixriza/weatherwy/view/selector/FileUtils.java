/*
 * Stateless helpers for the image selector: they check external storage, build camera file names,
 * turn image item lists into path arrays or lists, copy files and read or reset bitmap decode
 * options. No call depends on another, except that copyFile hands both of its streams to
 * closeQuietly however the copy ends.
 */
package com.ixriza.weatherwy.view.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {
    /**
     * 判断SD卡是否已挂载
     */
    static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取照相机拍照的目录
     */
    static String getCameraDir() {
        String dir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/Camera/";
        return dir;
    }

    /**
     * 根据系统时间、前缀创建图片文件名字
     */
    @SuppressLint("SimpleDateFormat")
    static String createPhotoFileName() {
        String fileName = "";

        String prefix = "IMG_";
        Date date = new Date(System.currentTimeMillis());
        // The name is the prefix, a timestamp to the second and a .jpg suffix, so two calls within
        // the same second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileName = prefix + dateFormat.format(date) + ".jpg";

        return fileName;
    }

    /**
     * 将List<ImageItem>转成String数组
     */
    static String[] toPathArray(List<ImageItem> pathList) {
        // Both null and an empty list give null, not an empty array, so callers must check for
        // null.
        if (pathList == null) {
            return null;
        }
        int len = pathList.size();
        if (len == 0) {
            return null;
        }
        String[] pathArray = new String[len];
        int i = 0;
        for (ImageItem temp : pathList) {
            pathArray[i++] = temp.getPath();
        }
        return pathArray;
    }


    /**
     * Unlike toPathArray, an empty input gives an empty list; the argument must not be null, since
     * the loop dereferences it.
     */
    static ArrayList<String> toPathList(List<ImageItem> pathList) {
        ArrayList<String> pathArray = new ArrayList<>();
        for (ImageItem temp : pathList) {
            pathArray.add(temp.getPath());
        }
        return pathArray;
    }

    /**
     * 将ArrayList<String>转成String数组
     */
    static String[] toStringArray(List<String> pathList) {
        // Copies strings in list order; as in toPathArray, null or empty input gives null.
        if (pathList == null) {
            return null;
        }
        int len = pathList.size();
        if (len == 0) {
            return null;
        }
        String[] pathArray = new String[len];
        int i = 0;
        for (String temp : pathList) {
            pathArray[i++] = temp;
        }
        return pathArray;
    }

    /**
     * 获取屏幕的宽度
     */
    static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 关闭流
     */
    static void closeQuietly(Closeable... closeables) {
        // Each entry is closed on its own and null entries are skipped, so a half-opened pair can
        // be passed; an exception from one close is printed and the rest are still closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拷贝文件
     */
    public static boolean copyFile(File fileFrom, File fileTo) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // The target's parent folder is created first; if it is missing and cannot be made,
            // the copy returns false before any stream is opened.
            File dir = fileTo.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            in = new BufferedInputStream(new FileInputStream(fileFrom));
            out = new BufferedOutputStream(new FileOutputStream(fileTo));
            // Data moves in 4 KB chunks, and only the bytes actually read are written, so a short
            // last chunk is not padded.
            final byte[] buffer = new byte[4 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            // True only after reading to end of stream and flushing; an IOException is printed and
            // falls through to return false, and finally closes both streams either way.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(in, out);
        }
        return false;
    }

    /**
     * 获取图片格式
     */
    static String getImageFormat(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; the text after the last
        // slash of the MIME type is kept, so image/png gives png, and an undecodable file gives
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        String imageFormat = options.outMimeType;
        if (imageFormat == null) {
            return null;
        }
        imageFormat = imageFormat.substring(imageFormat.lastIndexOf("/") + 1);
        return imageFormat;
    }

    /**
     * 重置 option
     */
    static void resetOptions(BitmapFactory.Options options){
        // Clears input hints and output fields so one Options object can be reused for another
        // decode, leaving sample size 1, no scaling and mutable output.
        options.inTempStorage = null;
        options.inDither = false;
        options.inScaled = false;
        options.inSampleSize = 1;
        options.inPreferredConfig = null;
        options.inJustDecodeBounds = false;
        options.inDensity = 0;
        options.inTargetDensity = 0;
        options.outWidth = 0;
        options.outHeight = 0;
        options.outMimeType = null;
        options.inBitmap = null;
        options.inMutable = true;
    }
}
