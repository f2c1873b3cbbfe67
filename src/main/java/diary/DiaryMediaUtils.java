/*
 * Builds MediaRes rows that tie local media files to a diary and writes them to the app database.
 * Each row copies the diary's local id and uid, takes its file name from MediaCache, and starts
 * with an upload flag of 0.
 */
package diary;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaRes;

import app.data.AppDatabase;

import app.util.MediaCache;

public final class DiaryMediaUtils {

    /**
     * Writes one row for the path with media type 1 and module type 2, filled in the same way as
     * in addVideoAndImage.
     */
    public static void addImageMedia(Diary diary, String str) {
        MediaRes mediaRes = new MediaRes();
        mediaRes.setFileName(MediaCache.getFileName(str));
        mediaRes.setFilePath(str);
        mediaRes.setIsUpload(0);
        mediaRes.setMediaType(1);
        mediaRes.setModuleLocalId(diary.getLocalId());
        mediaRes.setModuleType(2);
        mediaRes.setUid(diary.getUid());
        AppDatabase.getInstance().insert(mediaRes);
    }

    /**
     * str gets media type 2 and str2 gets media type 1, the type addImageMedia uses; both rows are
     * built before either insert.
     */
    public static void addVideoAndImage(Diary diary, String str, String str2) {
        MediaRes mediaRes = new MediaRes();
        mediaRes.setFileName(MediaCache.getFileName(str));
        mediaRes.setFilePath(str);
        mediaRes.setIsUpload(0);
        mediaRes.setMediaType(2);
        mediaRes.setModuleLocalId(diary.getLocalId());
        mediaRes.setModuleType(2);
        mediaRes.setUid(diary.getUid());
        MediaRes mediaRes2 = new MediaRes();
        mediaRes2.setFileName(MediaCache.getFileName(str2));
        mediaRes2.setFilePath(str2);
        mediaRes2.setIsUpload(0);
        mediaRes2.setMediaType(1);
        mediaRes2.setModuleLocalId(diary.getLocalId());
        mediaRes2.setModuleType(2);
        mediaRes2.setUid(diary.getUid());
        // The str row is inserted first, then the str2 row; nothing here ties the two inserts
        // together.
        AppDatabase.getInstance().insert(mediaRes);
        AppDatabase.getInstance().insert(mediaRes2);
    }
}
