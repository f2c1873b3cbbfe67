/*
 * Syncs a user's diaries and their images, videos and video covers to one or more WebDAV servers,
 * with all state held in static fields shared by every method. loadConfigs must run first: it
 * resets the run flags, reads the user's configs from the database and builds one client per
 * server-and-account pair. Most public entry points return early while configs or clients are
 * empty. uploadDiary writes an encrypted copy of the diary, replaces the remote file, then pushes
 * the diary's media through uploadImage, uploadVideo and onUploadVideoCover. Failed steps become
 * WebDavUploadHistory rows keyed by operate type, which resumeUploads reads back and replays. Each
 * request raises both requestCount and a persisted counter in AppSettings, which throttle and
 * loadConfigs use to pace and reset counting.
 */
package app.crypto;

import webdav.WebDavClient;
import android.text.TextUtils;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.DelMedia;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.sync.dav.DelDiary;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import com.ixriza.weatherwy.view.sync.dav.WebDavMediaHistory;
import com.ixriza.weatherwy.view.sync.dav.WebDavUploadHistory;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.JsonUtil;
import app.data.AppDatabase;
import app.diary.query.DelMediaLoader;
import app.diary.query.DiaryQuery2;
import app.diary.query.WebDavConfigQuery;
import app.util.AppSettings;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.TimeUtils;
import diary.DiaryUtils;

/**
 * WebDAV 云端备份管理器
 *
 * 提供将日记和媒体文件同步到 WebDAV 服务器的功能，包括：
 *   - 单篇/批量日记上传与删除
 *   - 图片、视频及视频封面的增量上传
 *   - 媒体文件的本地缓存与远端清理
 *   - 上传失败时记录历史（WebDavUploadHistory）以便后续重试
 *   - 请求计数限速（达到 300 次时记录时间）
 *
 * 使用静态数据模型，所有公共方法均为静态方法，意味着此管理器不应在多线程下
 * 并发调用同一方法（configs/clients 为共享静态状态）。
 *
 * 调用顺序：loadConfigs() → uploadDiaryList()/uploadDiaryToAllServers() 等。
 */
public final class WebDavSyncManager {
    // ==================== 状态字段 ====================

    /** 当前用户的 WebDAV 配置列表 */
    private static List<WebDavConfig> configs;

    /** WebDAV 客户端缓存：以 server URL 和账号为键 */
    private static final Map<String, WebDavClient> clients = new HashMap<>();

    /** 本次同步过程中远端是否发生了文件变更（新增/更新/删除） */
    private static boolean changed;

    /** 已发出的 WebDAV 请求总数 */
    public static int requestCount;

    /** 本次同步过程中是否出现过上传失败 */
    private static boolean uploadFailed;

    // ==================== 配置加载 ====================

    /**
     * 加载 WebDAV 配置并初始化客户端
     *
     * 执行流程：
     *   1. 距上次记录的同步时间超过 50 分钟时重置请求计数
     *   2. 创建/准备缓存目录
     *   3. 从本地数据库加载当前用户的 WebDAV 配置列表
     *   4. 为每个 server 和账号创建缓存中的 WebDavClient
     */
    public static void loadConfigs(User user) {
        // The changed flag is only cleared here, so it describes everything done since the most
        // recent load.
        changed = false;

        // 3000000 ms is 50 minutes. If throttle stored its time 51 minutes ago, both the persisted
        // and the in-memory counts go back to zero; at 49 minutes they are kept.
        if (System.currentTimeMillis() - AppSettings.getInstance().getWebdavSyncTime() > 3000000) {
            AppSettings.getInstance().setWebdavCount(0);
            requestCount = 0;
        }

        // The media history table and its columns are created before any upload can insert a
        // WebDavMediaHistory row.
        AppDatabase.getInstance().createTable(WebDavMediaHistory.class);
        AppDatabase.getInstance().addMissingColumnsOfClass(WebDavMediaHistory.class);

        // uploadFailed is cleared so that hasUploadFailed and the sa/sam marking in syncAll
        // reflect only this run.
        uploadFailed = false;

        // uploadDiary writes its temporary encrypted diary file into this folder, so the folder
        // must exist before any upload; mkdirs also creates missing parents.
        String folder = WeatherApplication.getInstance().getCacheDir() + "/web_dav/";
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }

        QueryBuilder<WebDavConfig> query = new WebDavConfigQuery();
        query.setWhereClause(String.format("uid='%s'", user.getUid()));

        // The configs are kept in memory. Later database updates to sa or sam are not seen by
        // isSyncAll or isSyncAllMedia until the next load.
        configs = AppDatabase.getInstance().queryWithBuilder(query);
        // With no configs the client cache is emptied, so every later guard that checks
        // clients.size() stops work for this user.
        if (configs == null || configs.size() == 0) {
            clients.clear();
            return;
        }

        MediaCache.loadWebDavConfigs(user);

        for (WebDavConfig config : configs) {
            // Clients are keyed by server URL and account, and recreated on every load so current
            // credentials are used. Clients are never removed while configs are non-empty, so a
            // server dropped from the configs keeps its client.
            clients.put(clientKey(config), WebDavClient.create(config.getServer(), config.getAccount(), config.getPassword()));
        }
    }

    // ==================== 日记上传 ====================

    /**
     * 批量上传日记到所有 WebDAV 服务器
     *
     * @param updateSyncTimeOnSuccess true 时上传前先设置 sa = 1、lsa = 当前时间
     */
    public static void uploadDiaryList(User user, List<Diary> diaryList, boolean updateSyncTimeOnSuccess) {
        if (configs == null || configs.size() == 0 || clients.size() == 0 || diaryList == null || diaryList.size() == 0) {
            return;
        }

        // With updateSyncTimeOnSuccess true, uploadDiaries updates sa and lsa for all of the
        // user's configs once per config in this loop.
        for (WebDavConfig config : configs) {
            uploadDiaries(user, diaryList, config, updateSyncTimeOnSuccess);
        }
    }

    /**
     * 删除远程单篇日记（内部）
     *
     * 本地已有对应的 DelDiary 记录时跳过。否则尝试从远程删除：
     * 成功后记录 DelDiary，防止重复删除；失败则记录上传历史以便重试。
     */
    private static void deleteRemoteDiary(User user, Diary diary, WebDavConfig config) {
        // A config without a cached client is skipped silently, and no retry row is written for
        // it.
        WebDavClient client = clients.get(clientKey(config));
        if (client == null) {
            return;
        }

        // A true result from exists on DelDiary is taken to mean the remote delete was already
        // recorded for this uid, diary, server and account, so the request is skipped.
        if (AppDatabase.getInstance().exists("DelDiary", String.format("uid='%s' and did='%s' and ds='%s' and da='%s'", escapeSql(String.valueOf(user.getUid())), diary.getId(), escapeSql(config.getServer()), escapeSql(config.getAccount())))) {
            return;
        }

        try {
            // The remote file name is the AES-encrypted "uid-diaryId" string with every '/'
            // replaced by '!', so it stays one path segment. For uid 7 and diary 42 the input is
            // "7-42", the same key that uploadDiary builds.
            String key = AesEncryptor.encrypt(user.getUid() + "-" + diary.getId()).replace("/", "!");
            boolean success = client.delete("moment/diary/", key);
            // Both counters rise by one per request: the persisted one feeds throttle, and the
            // static one is read by callers.
            AppSettings.getInstance().incrementWebdavCount();
            requestCount++;

            // A failed delete is recorded with operateType 1 and an empty mediaKey. resumeUploads
            // later retries that entry through deleteRemoteDiary.
            if (!success) {
                recordUpload(user, diary, 1, "");
            } else {
                // The DelDiary row is written only on success, so a later call with the same diary
                // and config returns early at the exists check above.
                changed = true;
                // removeUploadHistory deletes every history row carrying this diary's id or local
                // id. This includes media rows that were recorded with the same diary.
                removeUploadHistory(diary);
                DelDiary delDiary = new DelDiary();
                delDiary.setId(diary.getId());
                delDiary.setUid(user.getUid());
                delDiary.setHasDel(1);
                delDiary.setServer(config.getServer());
                delDiary.setAccount(config.getAccount());
                AppDatabase.getInstance().insert(delDiary);
            }
        } catch (Exception e) {
            // Any exception from encryption, the client or the database is printed and swallowed.
            // No retry row is written in that case.
            e.printStackTrace();
        }
    }

    /**
     * 上传视频封面（作为图片存储）
     *
     * 视频的封面以图片形式上传到 moment/video/ 目录下（与视频文件同级）。
     */
    private static void onUploadVideoCover(User user, Diary diary, String key, WebDavClient client) {
        // The cover is stored under moment/video/ but tracked in media history as type 2, the
        // image type. This matches the image cache used for it below. Pending retries use type 4.
        int mediaType = 2;
        int historyType = 4;
        String url;

        // The counters are raised here only on the branch where the cover already exists remotely;
        // that branch clears any pending type-4 row.
        if (client.exists("moment/video/", key)) {
            AppSettings.getInstance().incrementWebdavCount();
            requestCount++;

            removeHistory(historyType, key);
            return;
        }

        // A true exists check on DavHis for this key means the media was already uploaded from this
        // device, so the history entry is cleared without any request.
        if (AppDatabase.getInstance().exists("DavHis", String.format("mk='%s'", escapeSql(key)))) {
            removeHistory(historyType, key);
            return;
        }

        // If the cover is not cached, fetchImage is tried once. If it is still missing, the method
        // returns without writing a retry row. uploadDiaryMedia never records type 4 upfront, so
        // only an earlier failed upload leaves one.
        if (!MediaCache.hasImageFile(key)) {
            MediaCache.fetchImage(key);

            if (!MediaCache.hasImageFile(key)) {
                return;
            }

            url = MediaCache.resolveImageUrl(key);
        } else {
            url = MediaCache.resolveImageUrl(key);
        }

        // The cached image file is sent as the source, under the same folder as the videos.
        boolean success = client.upload("moment/video/", key, url, "image/jpeg");
        AppSettings.getInstance().incrementWebdavCount();
        requestCount++;

        if (success) {
            changed = true;
            removeHistory(historyType, key);
            WebDavMediaHistory history = new WebDavMediaHistory();
            history.setMediaKey(key);
            history.setMediaType(mediaType);
            // The success row uses media type 2, while the retry rows for covers use type 4.
            AppDatabase.getInstance().insert(history);
        } else {
            uploadFailed = true;

            // When called from retryUploadHistory, diary is null, so the new row carries no diary
            // ids.
            recordUpload(user, diary, historyType, key);
        }
    }

    // ==================== 完整同步 ====================

    /**
     * 执行完整同步（补传缺失的媒体文件和日记）
     *
     * 流程：
     *   1. 执行 syncAllMedia（补传缺失的媒体文件）
     *   2. 若存在未完成全量同步的配置，对每个服务器上传用户的全部日记（uploadUserDiaries）
     *   3. 未出现上传失败时将该配置标记为 sa = 1
     */
    public static void syncAll(User user) {
        if (configs == null || configs.size() == 0 || clients.size() == 0) {
            return;
        }
        // The media pass runs first and is gated on its own flag, so media can still be synced
        // when every config already has isSyncAll set.
        syncAllMedia(user);

        // isSyncAll looks at the in-memory configs: one config with isSyncAll 0 makes this loop
        // visit every config, including those already marked.
        if (!isSyncAll()) {
            return;
        }
        for (WebDavConfig config : configs) {
            WebDavClient client = clients.get(clientKey(config));
            if (client == null) {
                continue;
            }
            // The client only gates this iteration. uploadUserDiaries hands each diary to
            // uploadDiaryToAllServers, which visits every config.
            uploadUserDiaries(user, client);
            // uploadFailed covers the whole run, not one config. After the first failure on any
            // server, this and every later config stay unmarked.
            if (!uploadFailed) {
                AppDatabase.getInstance().updateByClassSingle(WebDavConfig.class, "sa", "1", String.format("mid='%s'", config.getMid()));
            }
        }
    }

    /**
     * 上传所有含媒体日记的媒体文件（图片和视频）
     */
    private static void uploadMediaDiaries(User user, WebDavClient client) {
        // Only rows with a positive id are picked, so diaries that exist only locally (id 0) are
        // left out. The filter matches uploadUserDiaries with mc>'0' added.
        String where = String.format("uid='%s' and id>'0' and st!='%s' and mc>'0' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, 0, 3, 5);

        QueryBuilder<Diary> diaryQuery = new DiaryQuery2(false);
        diaryQuery.setWhereClause(where).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");

        List<Diary> diaryList = AppDatabase.getInstance().queryWithBuilder(diaryQuery);
        for (Diary diary : diaryList) {
            // Only media is pushed here. The diary file itself is not uploaded by the media pass.
            uploadDiaryMedia(user, diary, client);
        }
    }

    /**
     * 向配置中设置的所有 WebDAV 服务器补传缺失的媒体文件
     *
     * 未出现上传失败时将该配置标记为 sa = 1。
     */
    private static void syncAllMedia(User user) {
        if (!isSyncAllMedia()) {
            return;
        }

        for (WebDavConfig config : configs) {
            WebDavClient client = clients.get(clientKey(config));
            if (client == null) {
                continue;
            }

            uploadMediaDiaries(user, client);

            // The media pass marks the column sam, separate from the sa column of the diary pass.
            if (!uploadFailed) {
                // The update is scoped by mid, so only this config's row gets sam = 1.
                AppDatabase.getInstance().updateByClassSingle(WebDavConfig.class, "sam", "1", String.format("mid='%s'", config.getMid()));
            }
        }
    }

    /**
     * 将当前用户的所有日记上传到全部 WebDAV 服务器（全量同步）
     */
    private static void uploadUserDiaries(User user, WebDavClient client) {
        // Same filter as the media pass but without mc, so diaries without media are included too.
        String where = String.format("uid='%s' and id>'0' and st!='%s' and (ds='%s' or ds='%s' or ds='%s')", user.getUid(), 2, 0, 3, 5);

        QueryBuilder<Diary> diaryQuery = new DiaryQuery2(false);
        diaryQuery.setWhereClause(where).setOrderByColumns("oh", "sa").setOrderDirections("DESC", "DESC");

        List<Diary> diaryList = AppDatabase.getInstance().queryWithBuilder(diaryQuery);

        // With no matching diaries nothing is sent, and syncAll still marks sa = 1 for the config
        // when no failure was recorded.
        if (diaryList == null || diaryList.size() == 0) {
            return;
        }

        for (Diary diary : diaryList) {
            uploadDiaryToAllServers(user, diary);
        }
    }

    // ==================== 删除 ====================

    /**
     * 从所有 WebDAV 服务器删除单篇日记
     */
    public static void deleteDiary(User user, Diary diary) {
        if (configs == null || configs.size() == 0 || clients.size() == 0) {
            return;
        }
        // Each config goes through deleteRemoteDiary, which skips pairs already recorded in
        // DelDiary.
        for (WebDavConfig config : configs) {
            deleteRemoteDiary(user, diary, config);
        }
    }

    /**
     * 从所有 WebDAV 服务器批量删除日记
     */
    public static void deleteDiaries(User user, List<Diary> diaryList) {
        if (configs == null || configs.size() == 0 || clients.size() == 0 || diaryList == null || diaryList.size() == 0) {
            return;
        }

        // Configs form the outer loop, so each server handles the whole list before the next
        // server starts.
        for (WebDavConfig item : configs) {
            for (Diary diary : diaryList) {
                deleteRemoteDiary(user, diary, item);
            }
        }
    }

    // ==================== 配置查询 ====================

    /**
     * 检查是否存在尚未完成全量同步的配置
     *
     * 任何一个配置的 isSyncAll 为 0 即返回 true。
     */
    public static boolean isSyncAll() {
        if (configs == null || configs.size() == 0 || clients.size() == 0) {
            return false;
        }
        for (WebDavConfig config : configs) {
            // Only an exact 0 counts as unsynced; any other value is treated as done.
            if (config.getIsSyncAll() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否存在尚未完成媒体文件同步的配置
     *
     * 任何一个配置的 isSyncAllMedia 为 0 即返回 true。
     */
    public static boolean isSyncAllMedia() {
        if (configs == null || configs.size() == 0 || clients.size() == 0) {
            return false;
        }

        for (WebDavConfig config : configs) {
            // Same rule as isSyncAll, applied to the media flag that syncAllMedia writes as sam.
            if (config.getIsSyncAllMedia() == 0) {
                return true;
            }
        }

        return false;
    }

    // ==================== 日记上传核心 ====================

    /**
     * 上传单篇日记到指定 WebDAV 服务器
     *
     * 执行流程：
     *   1. 从数据库加载完整日记数据
     *   2. 删除远端的旧文件
     *   3. 将日记序列化为 JSON 并加密，写入缓存文件
     *   4. 上传到 moment/diary/ 目录（文件名为加密后的 key）
     *   5. 上传成功清除本地缓存和上传历史
     *   6. 上传失败则记录到 WebDavUploadHistory
     *   7. 同时触发图片、视频等媒体文件的上传
     */
    private static void uploadDiary(User user, Diary diary, WebDavConfig config) {
        WebDavClient client = clients.get(clientKey(config));
        if (client == null) {
            return;
        }

        try {
            String where;
            // An id of 0 means the diary has no server id yet, so it is looked up by its local id
            // (duid) instead.
            if (diary.getId() == 0) {
                where = String.format("uid='%s' and duid='%s'", user.getUid(), diary.getLocalId());
            } else {
                where = String.format("uid='%s' and id='%s'", user.getUid(), diary.getId());
            }

            // The full diary is re-read from the database so that the uploaded JSON reflects
            // stored data rather than the caller's object.
            QueryBuilder<Diary> diaryQuery = new DiaryQuery2(true);
            diaryQuery.setWhereClause(where);

            Diary diaryNew = AppDatabase.getInstance().queryOneWithBuilder(diaryQuery);

            String folder = WeatherApplication.getInstance().getCacheDir() + "/web_dav/";
            // Same key scheme as deleteRemoteDiary, so a later delete targets this file.
            String key = AesEncryptor.encrypt(user.getUid() + "-" + diaryNew.getId()).replace("/", "!");

            // The old remote file is removed first. Its result only sets changed; a failed delete,
            // for example when no file exists yet, does not stop the upload.
            boolean success = client.delete("moment/diary/", key);
            AppSettings.getInstance().incrementWebdavCount();
            requestCount++;
            if (success) {
                changed = true;
            }

            // The diary is serialized with the expose-only Gson, encrypted, written to the cache
            // folder under the key, and uploaded as text/plain.
            String json = AesEncryptor.encrypt(JsonUtil.newExposeGson().toJson(diaryNew));

            MediaFileUtils.writeStringToFile(json, folder + key);

            success = client.upload("moment/diary/", key, folder + key, "text/plain");
            AppSettings.getInstance().incrementWebdavCount();
            requestCount++;
            // The temporary file is deleted right after the upload whatever the outcome, so a
            // retry rebuilds it from the database.
            MediaFileUtils.deleteFile(folder + key);

            if (success) {
                changed = true;
                MediaFileUtils.deleteFile(folder + key);
                removeUploadHistory(diaryNew);
            } else {
                uploadFailed = true;

                // Type 0 with a null media key. recordUpload first clears all other rows of this
                // diary, so only this row remains for it.
                recordUpload(user, diaryNew, 0, null);
            }

            // Media is pushed even when the diary upload failed, using this server's client.
            uploadDiaryMedia(user, diaryNew, client);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 媒体处理 ====================

    /**
     * 处理待删除媒体文件的同步清理
     *
     * 从 DelMedia 表中读取待删除的媒体记录，删除本地缓存后再删除远程文件。
     */
    public static void processMediaDeletions(User user) {
        // Every DelMedia row of the user is loaded; rows are removed only by deleteRemoteMedia
        // after a successful remote delete.
        QueryBuilder<DelMedia> query = new DelMediaLoader();

        query.setWhereClause(String.format("uid='%s'", user.getUid()));
        List<DelMedia> list = AppDatabase.getInstance().queryWithBuilder(query);
        if (list == null || list.isEmpty()) {
            return;
        }

        for (DelMedia item : list) {
            // Type 2 is treated as video and any other type as an image, matching the folder
            // choice in deleteRemoteMedia.
            if (item.getMediaType() == 2) {
                // The local cached copy is removed before the remote delete, even when no server
                // is configured.
                MediaCache.deleteVideoFile(item.getFileName());
            } else {
                MediaCache.deleteImageFile(item.getFileName());
            }
            deleteRemoteMedia(item);
        }
    }

    /**
     * 从远程 WebDAV 删除媒体文件（内部）
     *
     * 尝试将删除操作反映到所有配置的服务器，成功后移除 DelMedia 记录。
     */
    private static void deleteRemoteMedia(DelMedia delMedia) {
        if (configs == null || configs.isEmpty() || clients.isEmpty()) {
            return;
        }

        for (WebDavConfig config : configs) {
            WebDavClient client = clients.get(clientKey(config));
            if (client == null) {
                continue;
            }

            try {
                // isSuccess starts true, so a file absent from the server counts as deleted and
                // its DelMedia row is removed.
                boolean isSuccess = true;
                if (delMedia.getMediaType() == 2) {
                    if (client.exists("moment/video/", delMedia.getFileName())) {
                        AppSettings.getInstance().incrementWebdavCount();
                        requestCount++;
                        isSuccess = client.delete("moment/video/", delMedia.getFileName());
                        AppSettings.getInstance().incrementWebdavCount();
                        requestCount++;
                        if (isSuccess) {
                            changed = true;
                        }
                    }
                } else {
                    if (client.exists("moment/image/", delMedia.getFileName())) {
                        AppSettings.getInstance().incrementWebdavCount();
                        requestCount++;
                        isSuccess = client.delete("moment/image/", delMedia.getFileName());
                        AppSettings.getInstance().incrementWebdavCount();
                        requestCount++;
                        if (isSuccess) {
                            changed = true;
                        }
                    }
                }
                if (isSuccess) {
                    // The row is removed on the first config that succeeds. The loop still
                    // processes the remaining configs with the in-memory item.
                    AppDatabase.getInstance().deleteByClass(DelMedia.class, "fn=?", delMedia.getFileName());
                }
            } catch (Exception e) {
                // An exception affects only this config; the loop moves on to the next server.
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传日记的媒体文件（图片和视频）
     *
     * 从日记内容中解析各节，先为每个媒体文件记录上传历史，再逐个上传：
     *   - 图片：调用 uploadImage
     *   - 视频：调用 uploadVideo + onUploadVideoCover
     */
    private static void uploadDiaryMedia(User user, Diary diary, WebDavClient client) {
        // Only section-JSON content holds media sections; other content is skipped.
        if (!DiaryUtils.isSectionJson(diary.getContent())) {
            return;
        }

        // 没有媒体 key 的日记无需处理
        String mediaKeys = diary.getMediaKeys();
        if (TextUtils.isEmpty(mediaKeys)) {
            return;
        }

        // Java drops trailing empty strings on split, so a value of ",," gives length 0 and the
        // diary is skipped.
        String[] keys = mediaKeys.split(",");
        if (keys.length == 0) {
            return;
        }

        // 解析 JSON 获取节文件名
        String json = diary.getContent();

        // The section adapter turns each JSON element into a Section subtype. Gson builds an
        // ArrayList for a List type, so the cast holds.
        ArrayList<Section> sections = (ArrayList<Section>) JsonUtil.sectionAdapter.fromJson(json, new TypeToken<List<Section>>() {
        }.getType());

        if (sections == null || sections.size() == 0) {
            return;
        }

        // 先记录待上传的媒体文件，上传成功后再移除
        for (Section item : sections) {
            if (item instanceof ImageSection) {
                // recordUpload clears any older row with the same type and key first, so repeated
                // calls keep one row per media file. The row is removed again once the upload
                // succeeds or the file is found remotely.
                recordUpload(user, diary, 2, ((ImageSection) item).getFileName());
            } else if (item instanceof VideoSection) {
                recordUpload(user, diary, 3, ((VideoSection) item).getFileName());
            }
        }

        // Covers get no upfront row, so only a failed cover upload produces a type-4 retry row.
        for (Section item : sections) {
            if (item instanceof ImageSection) {
                uploadImage(user, diary, ((ImageSection) item).getFileName(), client);
            } else if (item instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) item;
                uploadVideo(user, diary, videoSection.getFileName(), client);
                // The cover is tried after the video whatever the video's result.
                onUploadVideoCover(user, diary, videoSection.getCoverName(), client);
            }
        }
    }

    // ==================== 限速 ====================

    /**
     * 请求限速控制
     *
     * 如果请求次数已达 300 次，保存 webdavSyncTime，
     * 使 loadConfigs 中至少间隔 50 分钟再重置计数。
     */
    public static void throttle() {
        // The local variable shadows the static field and reads the persisted count, which counts
        // requests across runs.
        int requestCount = AppSettings.getInstance().getWebdavCount();
        // At 300 or more requests the current time is stored, and loadConfigs resets the count 50
        // minutes later. throttle does not block or delay any request itself.
        if (requestCount >= 300) {
            AppSettings.getInstance().setWebdavSyncTime();
        }
    }

    // ==================== 上传历史记录 ====================

    /**
     * 记录待完成的任务供后续重试
     *
     * @param operateType 0=日记上传, 1=日记删除, 2=图片, 3=视频, 4=视频封面
     * @param mediaKey    媒体文件名
     */
    private static void recordUpload(User user, Diary diary, int operateType, String mediaKey) {
        // Types 0 and 1 clear every row of the diary, while types 2 to 4 clear only rows with the
        // same type and key. A second failed upload of a diary therefore replaces its earlier row.
        if (operateType <= 1) {
            removeUploadHistory(diary);
        } else {
            removeHistory(operateType, mediaKey);
        }

        WebDavUploadHistory uploadHistory = new WebDavUploadHistory();
        uploadHistory.setUid(user.getUid());
        uploadHistory.setMediaKey(mediaKey);
        // Media retries pass a null diary, so their rows carry no diary ids.
        if (diary != null) {
            uploadHistory.setDiaryId(diary.getId());
            uploadHistory.setLocalDiaryId(diary.getLocalId());
        }
        // lastAt stores the time of the failure.
        uploadHistory.setLastAt(TimeUtils.currentTimeMillis());
        uploadHistory.setOperateType(operateType);
        AppDatabase.getInstance().insert(uploadHistory);
    }

    /**
     * 从上传历史中移除指定记录（按 mediaType + mediaKey）
     */
    private static void removeHistory(int mediaType, String mediaKey) {
        // The type and key are bound as arguments, so the key needs no escaping here.
        AppDatabase.getInstance().deleteByClass(WebDavUploadHistory.class, "ot=? and mk=?", String.valueOf(mediaType), mediaKey);
    }

    /**
     * 从上传历史中移除日记相关的记录
     *
     * 本地日记按 duid 删除，否则按 did 删除。
     */
    private static void removeUploadHistory(Diary diary) {
        // isLocal picks the duid column. Otherwise the numeric id is matched as a string against
        // did.
        if (diary.isLocal()) {
            AppDatabase.getInstance().deleteByClass(WebDavUploadHistory.class, "duid=?", diary.getLocalId());
        } else {
            AppDatabase.getInstance().deleteByClass(WebDavUploadHistory.class, "did=?", String.valueOf(diary.getId()));
        }
    }

    /**
     * 重试上传失败的媒体任务
     *
     * updateLastSyncAtOnSuccess 为 true 时先设置 sam = 1、lsa = 当前时间。
     * 根据 operateType 重新调用 uploadImage (type=2) 或 uploadVideo (type=3)，
     * diary 参数传 null。
     */
    private static void retryUploadHistory(User user, List<WebDavUploadHistory> historyList, WebDavConfig config, boolean updateLastSyncAtOnSuccess) {
        if (updateLastSyncAtOnSuccess) {
            // The update is scoped by uid, so sam and lsa are set on every config of the user
            // before any retry runs.
            AppDatabase.getInstance().updateByClass(WebDavConfig.class, "sam", "1", "lsa", TimeUtils.currentTimeMillis(), String.format("uid='%s'", user.getUid()));
        }

        WebDavClient client = clients.get(clientKey(config));

        if (client == null) {
            return;
        }

        // Only types 2, 3 and 4 are handled here; other types in the list are ignored.
        for (WebDavUploadHistory history : historyList) {
            if (history.getOperateType() == 2) {
                uploadImage(user, null, history.getMediaKey(), client);
            } else if (history.getOperateType() == 3) {
                uploadVideo(user, null, history.getMediaKey(), client);
            } else if (history.getOperateType() == 4) {
                onUploadVideoCover(user, null, history.getMediaKey(), client);
            }
        }
    }

    /**
     * 恢复上传（loadConfigs 之后调用）
     *
     * 从 WebDavUploadHistory 中加载未完成的任务。
     * operateType >= 2 的媒体类任务交给 retryUploadHistory；
     * 其余日记任务按 id 重新查询日记（查不到时使用仅含 id 的日记），同一日记只处理一次。
     */
    public static void resumeUploads(User user) {
        if (configs == null || configs.isEmpty() || clients.isEmpty()) {
            return;
        }
        // Every pending row of the user is loaded at once, whatever its type.
        List<WebDavUploadHistory> historyList = AppDatabase.getInstance().queryList(WebDavUploadHistory.class, String.format("uid='%s'", user.getUid()));
        if (historyList == null || historyList.isEmpty()) {
            return;
        }
        List<Diary> list = new ArrayList<>();
        List<Diary> delList = new ArrayList<>();
        List<WebDavUploadHistory> mediaList = new ArrayList<>();
        for (WebDavUploadHistory history : historyList) {
            // Media rows are passed on unchanged to retryUploadHistory for each server.
            if (history.getOperateType() >= 2) {
                mediaList.add(history);
                continue;
            }
            // A stub diary is built from the row's ids. uploadDiary later re-queries it anyway.
            Diary diary = new Diary();
            diary.setUid(user.getUid());
            diary.setId(history.getDiaryId());
            diary.setLocalId(history.getLocalDiaryId());
            // Delete rows are not deduplicated here. deleteRemoteDiary skips a pair once its
            // DelDiary row exists.
            if (history.getOperateType() == 1) {
                delList.add(diary);
                continue;
            }

            // This dedup depends on Diary.equals. Local diaries (id 0) are looked up by duid.
            if (list.contains(diary)) {
                continue;
            } else {
                QueryBuilder<Diary> diaryQuery = new DiaryQuery2(true);
                // A local diary is looked up by uid and duid; a diary with a server id is looked
                // up by id alone.
                diaryQuery.setWhereClause(history.getDiaryId() == 0 ? String.format("uid='%s' and duid='%s'", user.getUid(), history.getLocalDiaryId()) : String.format("id='%s'", history.getDiaryId()));
                Diary diaryNew = AppDatabase.getInstance().queryOneWithBuilder(diaryQuery);
                // If the diary is gone, the stub is still queued. uploadDiary then runs its own
                // query with the stub's ids.
                if (diaryNew == null) {
                    list.add(diary);
                } else {
                    list.add(diaryNew);
                }
            }
        }

        // For each server the order is deletes first, then diary uploads with their media, then
        // media retries.
        for (WebDavConfig config : configs) {
            WebDavClient client = clients.get(clientKey(config));
            if (client == null) {
                continue;
            }
            for (Diary diary : delList) {
                deleteRemoteDiary(user, diary, config);
            }
            // false leaves sa and lsa untouched during a resume.
            uploadDiaries(user, list, config, false);
            retryUploadHistory(user, mediaList, config, false);
        }
    }

    // ==================== 日记批量/单篇上传 ====================

    /**
     * 一次性上传多篇日记到指定的 WebDAV 服务器
     *
     * 如果 updateLastSyncAtOnSuccess 为 true，上传开始前设置 sa = 1、lsa = 当前时间。
     * 每篇日记上传时会同时触发其媒体文件的上传。
     */
    private static void uploadDiaries(User user, List<Diary> diaryList, WebDavConfig config, boolean updateLastSyncAtOnSuccess) {
        if (updateLastSyncAtOnSuccess) {
            // The update runs before any upload and is scoped by uid, so sa and lsa are set on
            // every config of the user whatever the uploads return.
            AppDatabase.getInstance().updateByClass(WebDavConfig.class, "sa", "1", "lsa", TimeUtils.currentTimeMillis(), String.format("uid='%s'", user.getUid()));
        }

        for (Diary diary : diaryList) {
            // Each diary is uploaded in turn, and uploadDiary also pushes its media to this
            // config's server.
            uploadDiary(user, diary, config);
        }
    }

    /**
     * 上传单篇日记到所有配置的 WebDAV 服务器
     */
    public static void uploadDiaryToAllServers(User user, Diary diary) {
        if (configs == null || configs.size() == 0 || clients.size() == 0) {
            return;
        }

        // Each config's uploadDiary re-reads the diary and pushes its media to that server.
        for (WebDavConfig config : configs) {
            uploadDiary(user, diary, config);
        }
    }

    // ==================== 状态 ====================

    /**
     * 检查是否有上传任务失败
     *
     * 此标志在 loadConfigs 中重置为 false，上传过程中遇到失败时设为 true。
     */
    public static boolean hasUploadFailed() {
        // The value stays true from the first failure until the next loadConfigs.
        return uploadFailed;
    }

    /**
     * 将字符串转义为 SQL 单引号字面量中的内容
     */
    private static String escapeSql(String value) {
        // Single quotes are doubled for use inside '...' literals, so "a'b" becomes "a''b". A null
        // input returns null, which String.format prints as "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 客户端缓存键：server URL 与账号
     */
    public static String clientKey(WebDavConfig config) {
        // For server "srv" and account "acc" the key is "srv\nacc". Distinct pairs give distinct
        // keys unless a part itself contains a newline.
        return config.getServer() + "\n" + config.getAccount();
    }

    // ==================== 媒体上传组件 ====================

    /**
     * 上传图片媒体文件
     *
     * 步骤：
     *   1. 检查远程是否已存在（通过 WebDAV exists 请求）或本地已有上传记录
     *   2. 若已存在，跳过上传并移除失败历史（如果有）
     *   3. 若不存在且本地未缓存图片，按需下载
     *   4. 缓存不存在时直接返回（等待下次同步）
     *   5. 上传
     *   6. 成功：记录 WebDavMediaHistory，移除失败历史
     *   7. 失败：记录到 WebDavUploadHistory
     *
     * @param diary 上传失败时记录的关联日记（可为 null）
     */
    private static void uploadImage(User user, Diary diary, String key, WebDavClient client) {
        // 2 serves as both the retry operate type and the media type stored on success.
        int operateType = 2;
        String url = "";

        // A file already on the server clears any pending retry and returns without adding a media
        // history row.
        if (client.exists("moment/image/", key)) {
            AppSettings.getInstance().incrementWebdavCount();
            removeHistory(operateType, key);
            requestCount++;
            return;
        }

        // A matching DavHis row for this key also counts as already uploaded, and no request is
        // sent.
        if (AppDatabase.getInstance().exists("DavHis", String.format("mk='%s'", escapeSql(key)))) {
            removeHistory(operateType, key);
            return;
        }

        if (!MediaCache.hasImageFile(key)) {
            // This uses ensureImageCached, whereas the cover path uses fetchImage.
            MediaCache.ensureImageCached(key);
        }

        // When the image cannot be cached, the method returns without writing a row. The row from
        // uploadDiaryMedia, if any, stays for resumeUploads.
        if (MediaCache.hasImageFile(key)) {
            url = MediaCache.resolveImageUrl(key);
        } else {
            //未缓存直接返回下次再传
            return;
        }

        boolean success = client.upload("moment/image/", key, url, "image/jpeg");
        AppSettings.getInstance().incrementWebdavCount();
        requestCount++;

        if (success) {
            changed = true;
            removeHistory(operateType, key);
            WebDavMediaHistory history = new WebDavMediaHistory();
            history.setMediaKey(key);
            history.setMediaType(operateType);
            AppDatabase.getInstance().insert(history);
        } else {
            uploadFailed = true;

            // The failure row replaces any earlier row with type 2 and this key.
            recordUpload(user, diary, operateType, key);
        }
    }

    /**
     * 上传视频媒体文件
     *
     * 与 uploadImage 类似，本地未缓存时先缓存视频（cacheVideo）。
     */
    private static void uploadVideo(User user, Diary diary, String key, WebDavClient client) {
        int operateType = 3;
        String localPath = "";

        if (client.exists("moment/video/", key)) {
            AppSettings.getInstance().incrementWebdavCount();
            removeHistory(operateType, key);
            requestCount++;
            return;
        }

        if (AppDatabase.getInstance().exists("DavHis", String.format("mk='%s'", escapeSql(key)))) {
            removeHistory(operateType, key);
            return;
        }

        if (!MediaCache.hasVideoFile(key)) {
            // If the video is missing, cacheVideo is tried once and then checked again below.
            MediaCache.cacheVideo(key);
        }

        if (MediaCache.hasVideoFile(key)) {
            localPath = MediaCache.getVideoPath(key);
        } else {
            // Same rule as for images: with no cached file, any pending type-3 row is kept for a
            // later retry.
            return;
        }

        // The local video path is sent with the video/mpeg4 content type into moment/video/, the
        // same folder as the covers.
        boolean success = client.upload("moment/video/", key, localPath, "video/mpeg4");
        AppSettings.getInstance().incrementWebdavCount();
        requestCount++;

        if (success) {
            changed = true;
            removeHistory(operateType, key);
            WebDavMediaHistory history = new WebDavMediaHistory();
            history.setMediaKey(key);
            history.setMediaType(operateType);
            AppDatabase.getInstance().insert(history);
        } else {
            uploadFailed = true;

            recordUpload(user, diary, operateType, key);
        }
    }
}
