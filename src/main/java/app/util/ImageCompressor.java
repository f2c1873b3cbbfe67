/*
 * Compresses image paths with Luban and returns the path callers should use, falling back to an
 * uncompressed path when compression fails or yields no existing file. On API 29 and later,
 * sources whose path lacks the app's package name are first copied through MediaFileUtils into
 * filesDir/image_compress/ under random UUID names and compressed from there. GIFs are never
 * compressed. compressImages chooses between the single-path, cache and in-place routes, and
 * toStringArray turns the batch result lists into arrays.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.ixriza.weatherwy.application.WeatherApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lightweight image compression helper backed by Luban.
 */
public final class ImageCompressor {

    //图片处理   压缩

    public static String compressImage(String path) {
        boolean androidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // On API 29 and later only paths containing the app's package name string are compressed
        // in place; any other path goes through compressToCache.
        if (androidQ && !path.contains("com.ixriza.weatherwy")) {
            return compressToCache(path);
        }
        try {
            // The GIF check comes before Luban, so such files are returned unchanged.
            if (isGif(path)) {
                return path;
            }
            // ignoreBy(0) sets a zero-KB skip threshold, so even small files are compressed; get()
            // runs on the calling thread and returns the output files.
            List<File> files = top.zibin.luban.Luban.with(WeatherApplication.getInstance()).load(path)
                .ignoreBy(0)
                .putGear(1)
                .get();
            if (files != null && files.size() > 0) {
                String zibinPath = files.get(0).getPath();
                // The output is used only if it exists on disk; otherwise, as after an exception,
                // the original path is returned.
                if (MediaFileUtils.fileExists(zibinPath)) {
                    return zibinPath;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return path;
    }

    public static String[] toStringArray(List<String> list) {
        // Returns null, not an empty array, for both a null and an empty list, so batch callers
        // must handle null.
        if (list == null) {
            return null;
        }
        int size = list.size();
        if (size == 0) {
            return null;
        }
        String[] strings = new String[size];
        int index = 0;
        for (String str : list) {
            strings[index++] = str;
        }
        return strings;
    }

    /**
     * 先把图片复制到应用私有目录 image_compress 下，再进行压缩
     */
    public static String compressToCache(String oriPath) {
        String dir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_compress/");
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The source is first copied to a .jpg-named file, then MediaFileUtils reports its real
        // type and it is copied again under a second UUID with that extension, e.g. a PNG source
        // ends up as image_compress/<uuid>.png.
        String tempPngFile = dir + CryptoUtils.randomUuid() + ".jpg";
        MediaFileUtils.copyUriToPath(WeatherApplication.getInstance(), oriPath, tempPngFile);
        String imageSuffix = MediaFileUtils.getImageExtension(tempPngFile);
        String targetFile = dir + CryptoUtils.randomUuid() + "." + imageSuffix;
        MediaFileUtils.copyFile(tempPngFile, targetFile);

        try {
            if (isGif(targetFile)) {
                return targetFile;
            }
            List<File> files = top.zibin.luban.Luban.with(WeatherApplication.getInstance()).load(targetFile)
                .ignoreBy(0)
                .putGear(1)
                .get();
            if (files != null && files.size() > 0) {
                String zibinPath = files.get(0).getPath();
                if (MediaFileUtils.fileExists(zibinPath)) {
                    return zibinPath;
                }
                // When Luban returns a file that does not exist, the cache copy is returned; a
                // null or empty list or an exception falls back to the caller's original path
                // instead.
                return targetFile;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return oriPath;
    }

    public static String[] compressImages(String[] cropPaths) {
        if (cropPaths == null || cropPaths.length == 0) {
            return null;
        }
        if (cropPaths.length == 1) {
            try {
                // A single path takes the compressImage route; if that throws, the catch lets
                // execution continue into the batch logic below.
                return new String[] { compressImage(cropPaths[0]) };
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean androidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (androidQ) {
            return compressImagesToCache(cropPaths);
        }
        List<String> compressResultPaths = new ArrayList<>();
        for (String _path : cropPaths) {
            try {
                if (isGif(_path)) {
                    compressResultPaths.add(_path);
                } else if(_path.endsWith("crop.jpg")) {
                    compressResultPaths.add(_path);
                }else {
                    List<File> files = top.zibin.luban.Luban.with(WeatherApplication.getInstance()).load(_path)
                        .ignoreBy(0)
                        .putGear(1)
                        .get();
                    // files.get(0) throws on an empty result, and the catch then keeps the source
                    // path, so the output has one entry per input in input order.
                    String zibinPath = files.get(0).getPath();
                    if (MediaFileUtils.fileExists(zibinPath)) {
                        compressResultPaths.add(zibinPath);
                    } else {
                        compressResultPaths.add(_path);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                compressResultPaths.add(_path);
            }
        }
        return toStringArray(compressResultPaths);
    }

    public static String[] compressImagesToCache(String[] cropPaths) {
        if (cropPaths == null || cropPaths.length == 0) {
            return null;
        }
        String dir = String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_compress/");
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        List<String> list = new ArrayList<>();
        for (String _path : cropPaths) {
            String tempPngFile = dir + CryptoUtils.randomUuid() + ".jpg";
            MediaFileUtils.copyUriToPath(WeatherApplication.getInstance(), _path, tempPngFile);
            String imageSuffix = MediaFileUtils.getImageExtension(tempPngFile);
            String targetFile = dir + CryptoUtils.randomUuid() + "." + imageSuffix;
            MediaFileUtils.copyFile(tempPngFile, targetFile);
            // Every input is copied into the cache before any compression; each list entry is
            // rebuilt from dir and the name MediaCache.getFileName returns for the copy.
            list.add(dir + MediaCache.getFileName(targetFile));
        }
        List<String> compressResultPaths = new ArrayList<>();
        for (String _path : list) {
            try {
                if (isGif(_path)) {
                    compressResultPaths.add(_path);
                } else {
                    List<File> files = top.zibin.luban.Luban.with(WeatherApplication.getInstance()).load(_path)
                        .ignoreBy(0)
                        .putGear(1)
                        .get();
                    String zibinPath = files.get(0).getPath();
                    if (MediaFileUtils.fileExists(zibinPath)) {
                        compressResultPaths.add(zibinPath);
                    } else {
                        compressResultPaths.add(_path);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // A failure here keeps the cache copy's path, not the caller's original path.
                compressResultPaths.add(_path);
            }
        }
        return toStringArray(compressResultPaths);
    }

    // ==================== 私有辅助方法 ====================

    /**
     * 判断是否是 gif 图片
     */
    private static boolean isGif(String filePath) {
        // Matches a lowercase or uppercase .gif suffix, or an extension from
        // MediaFileUtils.getImageExtension equal to gif ignoring case.
        return !TextUtils.isEmpty(filePath) && (filePath.endsWith(".gif") || filePath.endsWith(".GIF"))
            || MediaFileUtils.getImageExtension(filePath).equalsIgnoreCase("gif");
    }
}
