package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixriza.weatherwy.application.WeatherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File helpers for the media, font and export caches: copy, delete, test and save files, by path
 * or by content uri. Failures are printed and reported through the return value, not thrown.
 */
public final class MediaFileUtils {

    /**
     * Private constructor: the class holds only static methods and is never instantiated.
     */
    private MediaFileUtils() {
    }

    private static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }

    /**
     * Collapses doubled slashes, so "/data/files//image_cache/" becomes "/data/files/image_cache/".
     */
    public static String normalizeSlashes(String path) {
        if (path == null) return null;
        // The regex matches any run of two or more slashes, so "a///b" also becomes "a/b".
        return path.replaceAll("/{2,}", "/");
    }

    public static boolean fileExists(String path) {
        // A null or empty path gives false without touching the file system; a directory counts as
        // existing as well as a file.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean pathExists(String path) {
        return fileExists(path);
    }

    public static boolean isExistingDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static long fileLength(String path) {
        // File.length() already returns 0 for a missing path, so a missing file and an empty file
        // both give 0.
        return TextUtils.isEmpty(path) ? 0L : new File(path).length();
    }

    /**
     * A content uri is tested through the resolver, anything else as a file path.
     */
    public static boolean existsForUriOrPath(Context context, String path) {
        // The context is used only for content uris, so for a plain path it is never touched.
        if (!isContentUri(path)) return fileExists(path);
        // Opening a stream is the existence test, and try-with-resources closes it at once. Any
        // exception, such as a missing row or a denied permission, counts as absent.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void createDirectory(String path) {
        makeDirs(path);
    }

    public static void makeDirs(String path) {
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(path);
        // mkdirs creates every missing parent. Its result is ignored, so a failure only shows up
        // in later writes.
        if (!dir.exists()) dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // The isFile() guard makes a directory path return false and stay in place; deletePath
        // removes whole trees.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a file or a whole directory tree.
     */
    public static void deletePath(String path) {
        if (TextUtils.isEmpty(path)) return;
        deleteRecursively(new File(path));
    }

    public static void deleteDirectory(String path) {
        deletePath(path);
    }

    private static void deleteRecursively(File file) {
        // listFiles() returns null for a plain file or an unreadable directory, so those go
        // straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children go first because File.delete() cannot remove a non-empty directory. Results are
        // ignored, so a child that won't delete leaves its parents in place.
        file.delete();
    }

    public static boolean deleteUri(Context context, String uri) {
        // Non-content strings fall back to deleteFile, so only regular files are removed that way.
        if (!isContentUri(uri)) return deleteFile(uri);
        try {
            // The resolver returns the number of rows it deleted, and any positive count is
            // success.
            return context.getContentResolver().delete(Uri.parse(uri), null, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes ownership of in: the try-with-resources below closes it on every path, so callers must
     * not reuse it. A null stream, which openInputStream may return, gives false.
     */
    private static boolean copyStream(InputStream in, File target) {
        if (in == null) return false;
        File parent = target.getParentFile();
        // The folder is created first so the FileOutputStream below does not fail on a missing
        // directory.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // FileOutputStream truncates an existing target, so the copy overwrites rather than
        // appends.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a file, creating the target's folder; a missing source copies nothing.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) return false;
        File source = new File(sourcePath);
        // A directory or missing source gives false before any target is created.
        if (!source.isFile()) return false;
        try {
            // The FileInputStream constructor can throw FileNotFoundException, caught below;
            // copyStream handles errors during the copy itself.
            return copyStream(new FileInputStream(source), new File(targetPath));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFileStreams(File source, File target) {
        return source != null && target != null && copyFile(source.getAbsolutePath(), target.getAbsolutePath());
    }

    public static boolean copyUriToFile(Context context, Uri uri, File target) {
        try {
            // Failures from openInputStream, such as a missing row or a SecurityException, land in
            // the broad catch and give false.
            return copyStream(context.getContentResolver().openInputStream(uri), target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyUriToPath(Context context, Uri uri, String targetPath) {
        return copyUriToFile(context, uri, new File(targetPath));
    }

    /**
     * The source may be a content uri or a plain path.
     */
    public static boolean copyUriToPath(Context context, String source, String targetPath) {
        if (isContentUri(source)) return copyUriToPath(context, Uri.parse(source), targetPath);
        return copyFile(source, targetPath);
    }

    /**
     * Extension of the image format read from the file's header: "jpg", "png", "gif", "webp" ...;
     * "jpg" when the format cannot be told.
     */
    public static String getImageExtension(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated. decodeFile
        // returns null here but still fills outMimeType when it recognises the format.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("image/")) return "jpg";
        String type = mimeType.substring("image/".length()).toLowerCase(Locale.ROOT);
        // Example: "image/PNG" gives "png" and "image/jpeg" gives "jpg". A missing or undecodable
        // file leaves outMimeType null and falls back to "jpg".
        return "jpeg".equals(type) ? "jpg" : type;
    }

    /**
     * Size as text with one decimal: 512 -> "512B", 1536 -> "1.5KB", 3145728 -> "3.0MB".
     */
    public static String formatFileSize(long size) {
        // The boundaries are strict: 1023 gives "1023B" and 1024 gives "1.0KB". Locale.ROOT keeps
        // the decimal mark a dot whatever the device locale.
        if (size < 1024L) return size + "B";
        if (size < 1024L * 1024L) return String.format(Locale.ROOT, "%.1fKB", size / 1024.0);
        if (size < 1024L * 1024L * 1024L) return String.format(Locale.ROOT, "%.1fMB", size / 1024.0 / 1024.0);
        return String.format(Locale.ROOT, "%.1fGB", size / 1024.0 / 1024.0 / 1024.0);
    }

    public static String readTextFile(String path) {
        // Returns null both for a missing file and for a read error; an empty file gives "".
        if (!fileExists(path)) return null;
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are collected whole and decoded as UTF-8 once, so a multi-byte character split
            // across two reads is not broken.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeStringToFile(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A null content writes an empty file rather than failing; an existing file is
            // overwritten.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmapAsJpeg(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, and the result is compress()'s own success
            // flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Before API 29: writes the bitmap into the public Pictures folder under subDir and returns the
     * file path.
     */
    public static String saveBitmapToPictures(Bitmap bitmap, String fileName, String subDir) {
        // subDir is appended as given; normalizeSlashes below folds the doubled slash that an
        // empty or slash-ended subDir would leave.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + subDir;
        String path = normalizeSlashes(dir + "/" + fileName);
        return saveBitmapAsJpeg(path, bitmap) ? path : null;
    }

    /**
     * Inserts a row into the media store collection and writes the content through the resolver;
     * returns the new content uri as text, or null on failure.
     */
    private static Uri insertMedia(Context context, Uri collection, String fileName, String mimeType, String relativePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The RELATIVE_PATH column exists only from API 29, so older devices get just the name and
        // mime type, and the store picks the folder.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        }
        return context.getContentResolver().insert(collection, values);
    }

    private static String writeToMedia(Context context, Uri collection, File source, String fileName, String mimeType, String relativePath) {
        ContentResolver resolver = context.getContentResolver();
        // The row is inserted first because openOutputStream needs its uri; a null uri means the
        // store refused the insert.
        Uri uri = insertMedia(context, collection, fileName, mimeType, relativePath);
        if (uri == null) return null;
        // A missing source file throws FileNotFoundException here, which is caught below and gives
        // null.
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
            // openOutputStream may return null, which also counts as failure.
            if (out == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return uri.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String saveImageToGallery(Context context, Bitmap bitmap, String fileName, String subDir) {
        // Uses the same insert-then-write order as writeToMedia, but compresses the bitmap
        // straight into the resolver stream instead of copying a file.
        Uri uri = insertMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileName, "image/jpeg",
                Environment.DIRECTORY_PICTURES + "/" + subDir);
        if (uri == null) return null;
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // A null stream or a failed compress gives null; the uri text is returned only after
            // the whole JPEG has been written.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) return null;
            return uri.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean saveFileToGallery(Context context, File file, String fileName, String subDir) {
        // The mime type is built from the extension read from the file header, so a PNG file is
        // stored as "image/png". The result is true when writeToMedia returned a uri.
        return writeToMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, fileName,
                "image/" + getImageExtension(file.getAbsolutePath()), Environment.DIRECTORY_PICTURES + "/" + subDir) != null;
    }

    /**
     * Copies an image (path or content uri) into the public Pictures folder under subDir.
     */
    public static String copyToPublicDir(String sourcePath, String fileName, String subDir) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + subDir;
        String target = normalizeSlashes(dir + "/" + fileName);
        // The application instance serves as context, which matters only when sourcePath is a
        // content uri. Returns the target path on success, else null.
        return copyUriToPath(WeatherApplication.getInstance(), sourcePath, target) ? target : null;
    }

    public static String savePdfToDownloads(Context context, String filePath, String fileName, String subDir) {
        // The Downloads collection exists only from API 29, so older devices insert into the
        // generic external files collection.
        Uri collection = Build.VERSION.SDK_INT >= 29 ? MediaStore.Downloads.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        return writeToMedia(context, collection, new File(filePath), fileName, "application/pdf",
                Environment.DIRECTORY_DOWNLOADS + "/" + subDir);
    }

    public static String saveVideoToDownloads(Context context, String filePath, String fileName, String subDir) {
        // Goes into the video collection under the Movies folder with a fixed "video/mp4" type,
        // whatever the file's real format.
        return writeToMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(filePath), fileName, "video/mp4",
                Environment.DIRECTORY_MOVIES + "/" + subDir);
    }
}
