/*
 * Keeps local copies of images, videos and video covers under the app's files directory, and
 * returns either a local path or a remote address built from the startup domain settings. Image
 * and cover fetches first try each configured WebDAV server under moment/image/ (videos under
 * moment/video/). If no server has the file, they fall back to a blocking download through the
 * application's request manager, whose result is copied into image_cache; videos go through
 * FileDownloader or OkHttp. The static client map and config list are shared state, filled by
 * loadWebDavConfigs or lazily by syncSectionImage, and until one of them runs the WebDAV branches
 * are skipped. When a WebDAV copy is used but the public address is not reachable, a MediaRes row
 * with isUpload 0 is stored.
 */
package app.util;

import android.text.TextUtils;

import webdav.WebDavClient;
import app.crypto.WebDavSyncManager;
import app.data.AppDatabase;
import app.diary.query.WebDavConfigQuery;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class MediaCache {
    /**
     * Created on first use by downloadToFile and reused for later OkHttp video downloads.
     */
    private static OkHttpClient httpClient;
    // WebDAV clients keyed by server address and account
    private static final Map<String, WebDavClient> webDavClients = new HashMap<>();
    /**
     * Assigned together with webDavClients in loadWebDavConfigs and syncSectionImage; the WebDAV
     * branches iterate it only when that map is non-empty, so by then it holds the configs the
     * clients were built from.
     */
    private static List<WebDavConfig> webDavConfigs;
    // file names whose download is currently in progress
    private static final Map<String, String> pendingDownloads = new HashMap<>();

    /**
     * Returns the cached path when the video is already in video_cache, else the remote address;
     * an empty name gives "". Example: "a.mp4" not cached with video domain "vhost/" gives
     * "vhost/a.mp4".
     */
    public static String getVideoPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        String localPath = WeatherApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
        if (MediaFileUtils.fileExists(localPath)) return localPath;
        return getVideoDomain() + fileName;
    }

    /**
     * Builds a unique upload name from the uid, the MD5 of a random UUID and the original
     * extension. Only the last path segment is checked for a dot, so "dir/p.png" with uid 7 gives
     * "bg_android_7_<md5>.png", while "a.b/photo" gets the ".jpg" default.
     */
    public static String buildBackgroundFileName(String originalFileName, long uid) {
        if (TextUtils.isEmpty(originalFileName)) return "";
        String ext = getFileName(originalFileName);
        String suffix = CryptoUtils.randomUuid();
        return "bg_android_" + uid + "_" + CryptoUtils.md5(suffix) + (ext.contains(".") ? ext.substring(ext.lastIndexOf(".")) : ".jpg");
    }

    /**
     * Parses a JSON array of MediaKey and caches, for each key, the file named by fn when ft is 1
     * and its cover otherwise; each key blocks until ensureImageCached returns, and null or empty
     * lists do nothing.
     */
    public static void cacheMediaKeys(String json) {
        if (TextUtils.isEmpty(json)) return;
        List<MediaKey> keys = new Gson().fromJson(json, new TypeToken<List<MediaKey>>() {}.getType());
        if (keys == null || keys.size() == 0) return;
        for (MediaKey key : keys) {
            if (key.getFt() == 1) {
                ensureImageCached(key.getFn());
            } else {
                ensureImageCached(key.getCover());
            }
        }
    }

    /**
     * Unlike the other image methods, no image domain is prepended: fileName is handed unchanged
     * to the request manager as the source, while only its last path segment names the cached
     * file. Failures are only printed, and the target stays absent.
     */
    public static void downloadImage(String fileName) {
        if (TextUtils.isEmpty(fileName)) return;
        String dir = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/");
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + getFileName(fileName));
        if (targetFile.exists()) return;
        // get() blocks the calling thread until the request manager yields its temporary file.
        Future<File> targetFuture = WeatherApplication.requestManager.download(fileName).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File tmp = targetFuture.get();
            if (tmp == null || !tmp.exists()) return;
            MediaFileUtils.copyFile(tmp.getPath(), targetFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the whole image_compress directory under the files directory; nothing happens if it
     * does not exist.
     */
    public static void clearCompressCache() {
        String compressDir = MediaFileUtils.normalizeSlashes(String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_compress/"));
        if (!new File(compressDir).exists()) return;
        MediaFileUtils.deletePath(compressDir);
    }

    public static String getImageCacheDirPath() {
        return WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
    }

    /**
     * Length in bytes of the cached video, or 0 when the name is empty or the file is missing; the
     * value is narrowed to int, so lengths above Integer.MAX_VALUE do not fit.
     */
    public static int getVideoSize(String fileName) {
        if (TextUtils.isEmpty(fileName)) return 0;
        String targetPath = WeatherApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
        File file = new File(targetPath);
        return file.exists() ? (int) file.length() : 0;
    }

    /**
     * Image base address from the startup settings, given a trailing slash so file names can be
     * appended directly; an empty setting falls back to a fixed default. Example: "imghost"
     * becomes "imghost/".
     */
    private static String getImageDomain() {
        String domain = StartupManager.getDomain().getImgDomain();
        if (TextUtils.isEmpty(domain)) {
            domain = "http://media.example/";
        } else if (!domain.endsWith("/")) {
            domain = domain + "/";
        }
        return domain;
    }

    /**
     * Returns true only after this call has gone through a WebDAV download or copied a fetched
     * file into image_cache. It returns false when the name is already pending, resolves outside
     * the cache directory, already exists there, or the fallback download fails. Synchronized on
     * the class, so it blocks the other synchronized methods for the whole network transfer.
     */
    public static synchronized boolean ensureImageCached(String fileName) {
        if (pendingDownloads.containsKey(fileName)) return false;
        String dir = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + fileName);
        // Canonical-path check: a name such as "../x" or an empty name (which resolves to the
        // directory itself) returns false.
        if (!isInsideDir(rootDir, targetFile)) return false;
        if (targetFile.exists()) return false;
        // prefer a WebDAV copy; if the server copy is missing, record the file for upload
        if (webDavClients.size() != 0) {
            for (WebDavConfig config : webDavConfigs) {
                WebDavClient client = webDavClients.get(WebDavSyncManager.clientKey(config));
                if (client != null && client.exists("moment/image/", fileName)) {
                    // The name stays marked pending for the WebDAV transfer and the upload
                    // bookkeeping, and is unmarked before returning.
                    pendingDownloads.put(fileName, fileName);
                    client.download("moment/image/", fileName, getImageCacheDirPath() + fileName);
                    // If the file is not reachable at the image domain, the WebDAV copy is
                    // recorded as a MediaRes row with media type 1, module type 2 and isUpload 0.
                    if (!FileDownloader.isUrlReachable(getImageDomain() + fileName)) {
                        MediaRes mediaRes = new MediaRes();
                        mediaRes.setUid(StartupManager.getUser().getUid());
                        mediaRes.setFileName(fileName);
                        mediaRes.setIsUpload(0);
                        mediaRes.setMediaType(1);
                        mediaRes.setModuleType(2);
                        AppDatabase.getInstance().insert(mediaRes);
                    }
                    pendingDownloads.remove(fileName);
                    return true;
                }
            }
        }
        // Every exit below removes the name from pendingDownloads before returning.
        pendingDownloads.put(fileName, fileName);
        String url = getImageDomain() + fileName;
        // Fallback to the image domain. get() blocks until the temporary file is ready, then it is
        // copied into image_cache. A null or missing result, or any exception, ends at false with
        // the name unmarked.
        Future<File> targetFuture = WeatherApplication.requestManager.download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File tmp = targetFuture.get();
            if (tmp == null || !tmp.exists()) {
                pendingDownloads.remove(fileName);
                return false;
            }
            MediaFileUtils.copyFile(tmp.getPath(), targetFile.getPath());
            pendingDownloads.remove(fileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        pendingDownloads.remove(fileName);
        return false;
    }

    /**
     * Same as getVideoSize but for image_cache: 0 for an empty name or a missing file.
     */
    public static int getImageSize(String fileName) {
        if (TextUtils.isEmpty(fileName)) return 0;
        String targetPath = WeatherApplication.getInstance().getFilesDir() + "/image_cache/" + fileName;
        File targetFile = new File(targetPath);
        return targetFile.exists() ? (int) targetFile.length() : 0;
    }

    /**
     * Same checks and fallback download as ensureImageCached, but without WebDAV or pending
     * tracking. It returns true only after the copy into image_cache; an existing file gives
     * false, as do names outside the directory and failed fetches.
     */
    public static boolean fetchImage(String fileName) {
        String dir = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + fileName);
        if (!isInsideDir(rootDir, targetFile)) return false;
        if (targetFile.exists()) return false;
        String url = getImageDomain() + fileName;
        Future<File> targetFuture = WeatherApplication.requestManager.download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File tmp = targetFuture.get();
            if (tmp == null || !tmp.exists()) return false;
            MediaFileUtils.copyFile(tmp.getPath(), targetFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean hasImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) return false;
        String targetPath = WeatherApplication.getInstance().getFilesDir() + "/image_cache/" + fileName;
        return MediaFileUtils.fileExists(targetPath);
    }

    /**
     * Fetches the section's image from the image domain into image_cache, blocking until done. It
     * returns early if the file exists or the name escapes the directory, and failures are only
     * printed.
     */
    public static void cacheSectionImage(ImageSection imageSection) {
        String dir = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/");
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + imageSection.getFileName());
        if (!isInsideDir(rootDir, targetFile)) return;
        if (targetFile.exists()) return;
        Future<File> targetFuture = WeatherApplication.requestManager.download(getImageDomain() + imageSection.getFileName()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File tmp = targetFuture.get();
            if (tmp == null || !tmp.exists()) return;
            MediaFileUtils.copyFile(tmp.getPath(), targetFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries WebDAV first and falls back to cacheSectionImage when no server holds the file or no
     * clients exist.
     */
    public static synchronized void syncSectionImage(ImageSection imageSection) {
        String dir = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/");
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + imageSection.getFileName());
        if (!isInsideDir(rootDir, targetFile)) return;
        if (targetFile.exists()) return;
        // lazily load the current user's WebDAV configurations
        if (webDavClients.size() == 0) {
            QueryBuilder<WebDavConfig> queryBuilder = new WebDavConfigQuery();
            queryBuilder.setWhereClause(String.format("uid='%s'", StartupManager.getUser().getUid()));
            // Same loading as loadWebDavConfigs. If the current user has no configurations the map
            // stays empty, so the query runs again on the next call.
            webDavConfigs = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
            webDavClients.clear();
            if (webDavConfigs != null && webDavConfigs.size() > 0) {
                for (WebDavConfig config : webDavConfigs) {
                    WebDavClient client = WebDavClient.create(config.getServer(), config.getAccount(), config.getPassword());
                    webDavClients.put(WebDavSyncManager.clientKey(config), client);
                }
            }
        }
        if (webDavClients.size() != 0) {
            for (WebDavConfig config : webDavConfigs) {
                WebDavClient client = webDavClients.get(WebDavSyncManager.clientKey(config));
                if (client != null && client.exists("moment/image/", imageSection.getFileName())) {
                    client.download("moment/image/", imageSection.getFileName(), getImageCacheDirPath() + imageSection.getFileName());
                    // If the image domain cannot reach the file, it is recorded for upload.
                    // Otherwise cacheSectionImage runs: it returns at once if the WebDAV download
                    // left the file in place, and fetches it from the domain if not.
                    if (!FileDownloader.isUrlReachable(getImageDomain() + imageSection.getFileName())) {
                        MediaRes mediaRes = new MediaRes();
                        mediaRes.setUid(StartupManager.getUser().getUid());
                        mediaRes.setFileName(imageSection.getFileName());
                        mediaRes.setIsUpload(0);
                        mediaRes.setMediaType(1);
                        mediaRes.setModuleType(2);
                        AppDatabase.getInstance().insert(mediaRes);
                    } else {
                        cacheSectionImage(imageSection);
                    }
                    return;
                }
            }
        }
        cacheSectionImage(imageSection);
    }

    /**
     * Looks up the last path segment of fileName in image_cache and returns that path if present,
     * otherwise fileName unchanged; unlike resolveImageUrl it never starts a download.
     */
    public static String resolveImagePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        String simpleFileName = getFileName(fileName);
        if (TextUtils.isEmpty(simpleFileName)) return "";
        String targetPath = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/" + simpleFileName);
        if (MediaFileUtils.fileExists(targetPath)) return targetPath;
        return fileName.contains("android_asset") ? fileName : fileName;
    }

    /**
     * Streams the video over OkHttp into video_cache. Because the file was just found missing,
     * getVideoPath yields the remote address here, and the call blocks until the transfer ends.
     */
    public static void cacheVideo(String fileName) {
        String dir = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + fileName);
        if (!isInsideDir(rootDir, targetFile)) return;
        if (targetFile.exists()) return;
        downloadToFile(getVideoPath(fileName), dir + fileName);
    }

    /**
     * Returns the text after the last slash; a string with no slash comes back whole, since
     * lastIndexOf gives -1. Example: "a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Image sections go through the WebDAV-aware syncSectionImage. Video sections get their cover
     * cached first, and the video download starts only when a network is available. Other section
     * types are skipped.
     */
    public static void cacheSections(List<Section> sections) {
        if (sections == null || sections.size() == 0) return;
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                syncSectionImage(imageSection);
            } else if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                cacheVideoCover(videoSection);
                if (NetworkUtils.isNetworkAvailable(WeatherApplication.getInstance())) {
                    downloadVideo(videoSection.getFileName(), null);
                }
            }
        }
    }

    /**
     * Replaces the shared configs and clients with those stored for the user, one client per
     * config keyed by WebDavSyncManager.clientKey. Configs with equal keys overwrite the earlier
     * client, and an empty result leaves the map empty, which turns the WebDAV branches off.
     */
    public static synchronized void loadWebDavConfigs(User user) {
        QueryBuilder<WebDavConfig> queryBuilder = new WebDavConfigQuery();
        queryBuilder.setWhereClause(String.format("uid='%s'", user.getUid()));
        webDavConfigs = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        webDavClients.clear();
        if (webDavConfigs == null || webDavConfigs.size() == 0) return;
        for (WebDavConfig config : webDavConfigs) {
            WebDavClient client = WebDavClient.create(config.getServer(), config.getAccount(), config.getPassword());
            webDavClients.put(WebDavSyncManager.clientKey(config), client);
        }
    }

    /**
     * Same normalization as getImageDomain, applied to the video domain setting.
     */
    private static String getVideoDomain() {
        String domain = StartupManager.getDomain().getVideoDomain();
        if (TextUtils.isEmpty(domain)) {
            domain = "http://media.example/";
        } else if (!domain.endsWith("/")) {
            domain = domain + "/";
        }
        return domain;
    }

    /**
     * WebDAV is tried first. Otherwise a FileDownloader task writes into the video cache, and the
     * callback may be null. In the WebDAV branch the callback is never invoked.
     */
    public static synchronized void downloadVideo(String fileName, FileDownloadListener callback) {
        String dir = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + fileName);
        if (!isInsideDir(rootDir, targetFile)) return;
        if (targetFile.exists()) return;
        // Looks under moment/video/. An unreachable public copy is recorded with media type 2, and
        // the method returns without starting FileDownloader.
        if (webDavClients.size() != 0) {
            for (WebDavConfig config : webDavConfigs) {
                WebDavClient client = webDavClients.get(WebDavSyncManager.clientKey(config));
                if (client != null && client.exists("moment/video/", fileName)) {
                    client.download("moment/video/", fileName, getVideoCacheDir() + fileName);
                    if (!FileDownloader.isUrlReachable(getVideoDomain() + fileName)) {
                        MediaRes mediaRes = new MediaRes();
                        mediaRes.setUid(StartupManager.getUser().getUid());
                        mediaRes.setFileName(fileName);
                        mediaRes.setIsUpload(0);
                        mediaRes.setMediaType(2);
                        mediaRes.setModuleType(2);
                        AppDatabase.getInstance().insert(mediaRes);
                    }
                    return;
                }
            }
        }
        // Ensures the downloader has been set up before getImpl is used.
        com.liulishuo.filedownloader.FileDownloader.setup(WeatherApplication.getInstance());
        String url = getVideoPath(fileName);
        // The task runs asynchronously, so this method returns before the file is written;
        // progress and completion reach only callback.
        com.liulishuo.filedownloader.FileDownloader.getImpl().create(url).setPath(dir + fileName).setListener(callback).start();
    }

    /**
     * A font counts as cached only if the file exists and is larger than 1 MiB (1048576 bytes); a
     * smaller file gives false.
     */
    public static boolean isFontCached(String fileName) {
        String targetPath = WeatherApplication.getInstance().getFilesDir() + "/font/" + fileName;
        return MediaFileUtils.fileExists(targetPath) && MediaFileUtils.fileLength(targetPath) > 1024 * 1024;
    }

    /**
     * Deletes the file at the record's filePath. Both fileName and filePath must be non-empty, but
     * only filePath is used to locate the file.
     */
    public static void deleteMediaFile(MediaRes mediaRes) {
        if (mediaRes == null || TextUtils.isEmpty(mediaRes.getFileName()) || TextUtils.isEmpty(mediaRes.getFilePath())) return;
        MediaFileUtils.deleteFile(mediaRes.getFilePath());
    }

    /**
     * Unlike the background and avatar names, an int from 100000 to 1099999 is appended to the
     * UUID before hashing. The extension comes from the last path segment and defaults to ".mp4".
     */
    public static String buildVideoFileName(String originalFileName, long uid) {
        if (TextUtils.isEmpty(originalFileName)) return "";
        String ext = getFileName(originalFileName);
        String suffix = CryptoUtils.randomUuid() + (int) (Math.random() * 1000000 + 100000);
        return "video_android_" + uid + "_" + CryptoUtils.md5(suffix) + (ext.contains(".") ? ext.substring(ext.lastIndexOf(".")) : ".mp4");
    }

    /**
     * Same WebDAV-then-image-domain flow as ensureImageCached for the cover under moment/image/,
     * but without pending tracking and without reporting a result.
     */
    public static synchronized void cacheVideoCover(VideoSection videoSection) {
        String dir = WeatherApplication.getInstance().getFilesDir() + "/image_cache/";
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        File targetFile = new File(dir + videoSection.getCoverName());
        if (!isInsideDir(rootDir, targetFile)) return;
        if (targetFile.exists()) return;
        if (webDavClients.size() != 0) {
            for (WebDavConfig config : webDavConfigs) {
                WebDavClient client = webDavClients.get(WebDavSyncManager.clientKey(config));
                if (client != null && client.exists("moment/image/", videoSection.getCoverName())) {
                    client.download("moment/image/", videoSection.getCoverName(), getImageCacheDirPath() + videoSection.getCoverName());
                    if (!FileDownloader.isUrlReachable(getImageDomain() + videoSection.getCoverName())) {
                        MediaRes mediaRes = new MediaRes();
                        mediaRes.setUid(StartupManager.getUser().getUid());
                        mediaRes.setFileName(videoSection.getCoverName());
                        mediaRes.setIsUpload(0);
                        mediaRes.setMediaType(1);
                        mediaRes.setModuleType(2);
                        AppDatabase.getInstance().insert(mediaRes);
                    }
                    return;
                }
            }
        }
        Future<File> targetFuture = WeatherApplication.requestManager.download(getImageDomain() + videoSection.getCoverName()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File tmp = targetFuture.get();
            if (tmp == null || !tmp.exists()) return;
            MediaFileUtils.copyFile(tmp.getPath(), targetFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the named file exists in video_cache; no network access.
     */
    public static boolean hasVideoFile(String fileName) {
        String targetPath = WeatherApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
        return MediaFileUtils.fileExists(targetPath);
    }

    /**
     * Same scheme as buildVideoFileName with the "img_android_" prefix and a ".jpg" default.
     */
    public static String buildImageFileName(String originalFileName, long uid) {
        if (TextUtils.isEmpty(originalFileName)) return "";
        String ext = getFileName(originalFileName);
        String suffix = CryptoUtils.randomUuid() + (int) (Math.random() * 1000000 + 100000);
        return "img_android_" + uid + "_" + CryptoUtils.md5(suffix) + (ext.contains(".") ? ext.substring(ext.lastIndexOf(".")) : ".jpg");
    }

    /**
     * baseDir is joined without a separator, so it must end with one, as the cache directory
     * helpers here do.
     */
    public static int getFileSize(String baseDir, String fileName) {
        if (TextUtils.isEmpty(fileName)) return 0;
        String targetPath = baseDir + fileName;
        File targetFile = new File(targetPath);
        return targetFile.exists() ? (int) targetFile.length() : 0;
    }

    /**
     * Returns a local path when cached, or an android_asset reference unchanged. Otherwise it runs
     * ensureImageCached synchronously and still returns the remote address, so the caller blocks
     * for the download even though the result is not the local file.
     */
    public static String resolveImageUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        String targetPath = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/" + fileName);
        if (MediaFileUtils.fileExists(targetPath)) return targetPath;
        if (fileName.contains("android_asset")) return fileName;
        ensureImageCached(fileName);
        return getImageDomain() + fileName;
    }

    public static String buildAvatarFileName(String originalFileName, long uid) {
        if (TextUtils.isEmpty(originalFileName)) return "";
        String ext = getFileName(originalFileName);
        String suffix = CryptoUtils.randomUuid();
        return "avatar_android_" + uid + "_" + CryptoUtils.md5(suffix) + (ext.contains(".") ? ext.substring(ext.lastIndexOf(".")) : ".jpg");
    }

    /**
     * Creates video_cache if needed and returns its path with a trailing slash, ready for a file
     * name to be appended.
     */
    public static String getVideoCacheDir() {
        String dir = WeatherApplication.getInstance().getFilesDir() + "/video_cache/";
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        return dir;
    }

    /**
     * Only existing regular files are deleted; a name that resolves to a directory is left
     * untouched.
     */
    public static void deleteImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) return;
        String targetPath = WeatherApplication.getInstance().getFilesDir() + "/image_cache/" + fileName;
        if (MediaFileUtils.fileExists(targetPath) && !MediaFileUtils.isExistingDirectory(targetPath)) {
            MediaFileUtils.deleteFile(targetPath);
        }
    }

    /**
     * Like getVideoCacheDir but for image_cache, with slashes normalized.
     */
    public static String ensureImageCacheDir() {
        String dir = MediaFileUtils.normalizeSlashes(WeatherApplication.getInstance().getFilesDir() + "/image_cache/");
        File rootDir = new File(dir);
        if (!rootDir.exists()) rootDir.mkdirs();
        return dir;
    }

    /**
     * Unlike deleteImageFile, there is no existence or directory check before the delete call.
     */
    public static void deleteVideoFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) return;
        String targetPath = WeatherApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
        MediaFileUtils.deleteFile(targetPath);
    }

    /**
     * Canonical paths resolve ".." and links, so "a/../../x" fails. Appending the separator stops
     * a sibling such as "image_cache2" from matching, and an I/O error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A non-success response writes nothing. If an exception occurs after the output file was
     * opened, the partial file is deleted, and finally closes any stream still open.
     */
    private static void downloadToFile(String urlStr, String targetPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (httpClient == null) httpClient = new OkHttpClient();
            Request request = new Request.Builder().url(urlStr).build();
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            response.body().contentLength();
            is = response.body().byteStream();
            fos = new FileOutputStream(targetPath);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) new File(targetPath).delete();
        } finally {
            IoUtils.closeQuietly(is, fos);
        }
    }
}
