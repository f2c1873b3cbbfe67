/*
 * Uploads local media files whose ut column is 0 through a Qiniu UploadManager. A row is marked
 * ut=1 when the upload succeeds, when the server answers that the file exists, or when the local
 * file is missing or empty. Three passes run in order: pending images (modt 3 or 5) are uploaded
 * without a usage check, then the remaining images are uploaded only if isMediaInUse holds, then
 * videos with modt 2. Each pass fetches its own upload token. Failures set
 * DatabaseMigration.showMessage and lastMessage; the label push steps check showMessage and skip
 * their work when it is set.
 */
package app.sync;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.api.ApiClient2;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.diary.query.MediaResCursorReader;
import app.util.MediaCache;

final class MediaSync {

    /**
     * A media row tied to a server diary id (moduleId above 0) counts as used when that diary
     * exists and its delete status is not 4. For media type 1, the file name must also appear in
     * the diary's mediaKeys. A row tied only to a local diary id counts as used when its file name
     * appears in the diary's content or mediaKeys. A row with neither link is always treated as
     * used.
     */
    private static boolean isMediaInUse(MediaRes media) {
        if (media.getModuleId() > 0) {
            QueryBuilder<Diary> builder = new DiaryQuery2(true);
            builder.setWhereClause(String.format("id=%s", sqlLiteral(media.getModuleId())));
            Diary diary = AppDatabase.getInstance().queryOneWithBuilder(builder);
            if (diary == null) {
                return false;
            }
            if (diary.getDeleteStatus() == 4) {
                return false;
            }
            if (media.getMediaType() == 1
                    && (TextUtils.isEmpty(diary.getMediaKeys())
                    || !diary.getMediaKeys().contains(media.getFileName()))) {
                return false;
            }
            return true;
        } else if (!TextUtils.isEmpty(media.getModuleLocalId())) {
            QueryBuilder<Diary> builder = new DiaryQuery2(true);
            builder.setWhereClause(String.format("duid=%s", sqlLiteral(media.getModuleLocalId())));
            Diary diary = AppDatabase.getInstance().queryOneWithBuilder(builder);
            if (diary == null) {
                return false;
            }
            if (diary.getDeleteStatus() == 4) {
                return false;
            }
            if (TextUtils.isEmpty(diary.getContent())) {
                return false;
            }
            if (diary.getContent().contains(media.getFileName())) {
                return true;
            }
            if (!TextUtils.isEmpty(diary.getMediaKeys())
                    && diary.getMediaKeys().contains(media.getFileName())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * These images are uploaded without the usage check, so they are pushed even when no diary
     * currently refers to them.
     */
    private static void uploadPendingImages(User user, UploadManager uploadManager) throws IOException {
        QueryBuilder<MediaRes> builder = new MediaResCursorReader();
        builder.setWhereClause(String.format("uid=%s and ut='%s' and mt='%s' and (modt='%s' or modt='%s' or modt='%s')",
                sqlLiteral(user.getUid()), 0, 1, 3, 5, 3));
        List<MediaRes> images = AppDatabase.getInstance().queryWithBuilder(builder);
        if (images == null || images.isEmpty()) {
            return;
        }
        String token = DatabaseMigration.requestUploadToken(user, "img");
        if (token == null) {
            return;
        }
        for (MediaRes media : images) {
            uploadMediaFile(media, uploadManager, token, false);
        }
    }

    /**
     * Skipped media keeps ut 0 and is considered again on every later run.
     */
    private static void uploadVideoFile(MediaRes media, UploadManager uploadManager, String token) {
        if (!isMediaInUse(media)) {
            return;
        }
        File file = new File(MediaCache.getVideoPath(media.getFileName()));
        if (!file.exists() || file.length() == 0) {
            AppDatabase.getInstance().updateSingle("MediaRes", "ut",
                    String.valueOf(1), String.format("fn=%s", sqlLiteral(media.getFileName())));
            return;
        }
        ResponseInfo info = uploadManager.syncPut(file, media.getFileName(), token, null);
        if (info.isOK()) {
            AppDatabase.getInstance().updateSingle("MediaRes", "ut",
                    String.valueOf(1), String.format("fn=%s", sqlLiteral(media.getFileName())));
        } else {
            if ("file exists".equals(info.error)) {
                AppDatabase.getInstance().updateSingle("MediaRes",
                        "ut", String.valueOf(1),
                        String.format("fn=%s", sqlLiteral(media.getFileName())));
                return;
            }
            // Setting showMessage also makes the label sync return before its network calls.
            DatabaseMigration.showMessage = true;
            DatabaseMigration.lastMessage = "上传视频失败";
        }
    }

    /**
     * This pass runs after uploadPendingImages, so rows marked ut=1 there no longer match the
     * query and are not uploaded twice.
     */
    private static void uploadNewImages(User user, UploadManager uploadManager) throws IOException {
        QueryBuilder<MediaRes> builder = new MediaResCursorReader();
        builder.setWhereClause(String.format("uid=%s and ut='%s' and mt='%s'", sqlLiteral(user.getUid()), 0,
                1));
        List<MediaRes> images = AppDatabase.getInstance().queryWithBuilder(builder);
        if (images == null || images.isEmpty()) {
            return;
        }
        String token = DatabaseMigration.requestUploadToken(user, "img");
        if (token == null) {
            return;
        }
        for (MediaRes item : images) {
            uploadMediaFile(item, uploadManager, token, true);
        }
    }

    /**
     * The count has no uid filter, so this early return happens only when no user has media
     * waiting.
     */
    static void syncMedia(User user) throws IOException {
        if (DatabaseMigration.forceUpdate) {
            return;
        }
        long count = AppDatabase.getInstance().countWhere(MediaRes.class, "ut=?", String.valueOf(0));
        if (count == 0) {
            return;
        }
        UploadManager uploadManager = ApiClient2.createUploadManager();
        uploadPendingImages(user, uploadManager);
        uploadNewImages(user, uploadManager);
        uploadVideos(user, uploadManager);
    }

    /**
     * A missing video token is reported to the user, while a missing image token in the other
     * passes just skips the pass silently.
     */
    private static void uploadVideos(User user, UploadManager uploadManager) throws IOException {
        QueryBuilder<MediaRes> builder = new MediaResCursorReader();
        builder.setWhereClause(String.format("uid=%s and modt='%s' and ut='%s' and mt='%s'", sqlLiteral(user.getUid()),
                2, 0, 2));
        List<MediaRes> videos = AppDatabase.getInstance().queryWithBuilder(builder);
        if (videos == null || videos.isEmpty()) {
            return;
        }
        String token = DatabaseMigration.requestUploadToken(user, "video");
        if (token == null) {
            DatabaseMigration.lastMessage = "上传视频失败";
            DatabaseMigration.showMessage = true;
            return;
        }
        for (MediaRes item : videos) {
            uploadVideoFile(item, uploadManager, token);
        }
    }

    /**
     * The checkInUse flag lets the pending-image pass bypass isMediaInUse. The file path comes
     * from MediaCache.resolveImageUrl, and the file name serves as the storage key.
     */
    private static void uploadMediaFile(MediaRes media, UploadManager uploadManager, String token, boolean checkInUse) {
        if (checkInUse && !isMediaInUse(media)) {
            return;
        }
        File file = new File(MediaCache.resolveImageUrl(media.getFileName()));
        if (!file.exists() || file.length() == 0) {
            AppDatabase.getInstance().updateSingle("MediaRes", "ut",
                    String.valueOf(1), String.format("fn=%s", sqlLiteral(media.getFileName())));
            return;
        }
        ResponseInfo info = uploadManager.syncPut(file, media.getFileName(), token, null);
        if (info.isOK()) {
            AppDatabase.getInstance().updateSingle("MediaRes", "ut",
                    String.valueOf(1), String.format("fn=%s", sqlLiteral(media.getFileName())));
        } else {
            // The server's "file exists" answer is treated as success, so a file already stored
            // remotely is not retried.
            if ("file exists".equals(info.error)) {
                AppDatabase.getInstance().updateSingle("MediaRes",
                        "ut", String.valueOf(1),
                        String.format("fn=%s", sqlLiteral(media.getFileName())));
                return;
            }
            DatabaseMigration.showMessage = true;
            // The storage error text is appended to the message so the user sees why the upload
            // failed.
            DatabaseMigration.lastMessage = "上传图片失败" + info.error;
        }
    }

    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
