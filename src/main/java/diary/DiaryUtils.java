/*
 * Holds static diary helpers: a built-in welcome diary, checks and parsing for JSON-encoded media
 * key and section lists, and the edit and preview directory paths.
 */
package diary;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.weatherwy.application.ExceptionHandle;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaKey;
import com.ixriza.weatherwy.widget.editor.Section;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.util.TimeUtils;
import app.util.CryptoUtils;

import app.api.JsonUtil;

public final class DiaryUtils {

    /**
     * Returns a new Diary in memory only, with no save here; the content comes from
     * ExceptionHandle.handleD(), while the text count is the fixed 782 and is not measured from
     * that content.
     */
    public static Diary createWelcomeDiary() {
        Diary createAt = new Diary();
        // Each timestamp makes its own currentTimeMillis call, so the three values can differ by a
        // millisecond.
        createAt.setCreateAt(TimeUtils.currentTimeMillis());
        createAt.setShowAt(TimeUtils.currentTimeMillis());
        createAt.setUpdateAt(TimeUtils.currentTimeMillis());
        createAt.setContent(ExceptionHandle.handleD());
        createAt.setTextCount(782);
        createAt.setTitle("欢迎使用一刻日记");
        createAt.setCoverId("img_android_6_0156b7a1cd2add8d4a0bc344cd1c6aee.jpeg");
        createAt.setSummary("本APP注重保护您的个人隐私，数据安全以及使用体验，为您提供舒适干净的日记环境。");
        // Uid 0, id -1 and a random local category id mark this diary as local.
        createAt.setUid(0L);
        createAt.setLocalCategoryId(CryptoUtils.randomUuid());
        createAt.setId(-1L);
        return createAt;
    }

    /**
     * Null or empty input, or text not starting with "[", gives false without parsing; for example
     * "[]" parses to an empty list and gives true.
     */
    public static boolean isMediaKeyJson(String str) {
        if (TextUtils.isEmpty(str)) return false;
        if (!str.startsWith("[")) return false;
        try {
            new Gson().fromJson(str, new TypeToken<List<MediaKey>>() {
            }.getType());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when Gson throws, so callers must null-check; isMediaKeyJson can be used first.
     */
    public static List<MediaKey> parseMediaKeys(String str) {
        List<MediaKey> mediaKeys = null;
        try {
            mediaKeys = new Gson().fromJson(str, new TypeToken<List<MediaKey>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaKeys;
    }

    public static String getEditFileDir(Context context) {
        // Joins the prefix, the app files directory and the suffix, then shortens each "////" to
        // "///".
        return (ExceptionHandle.handlePT() + context.getFilesDir() + ExceptionHandle.handleFileEdit()).replace("////", "///");
    }

    public static String getPreviewFileDir(Context context) {
        return (ExceptionHandle.handlePT() + context.getFilesDir() + ExceptionHandle.handleFilePre()).replace("////", "///");
    }

    /**
     * Same checks as isMediaKeyJson, but parsing goes through JsonUtil.sectionAdapter into Section
     * objects.
     */
    public static boolean isSectionJson(String str) {
        if (TextUtils.isEmpty(str)) return false;

        if (str.startsWith("<")) return false;
        if (!str.startsWith("[")) return false;
        try {
            JsonUtil.sectionAdapter.fromJson(str, new TypeToken<List<Section>>() {
            }.getType());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
