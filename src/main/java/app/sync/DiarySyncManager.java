/*
 * Syncs diaries two ways between the local database and the diary server, and mirrors changed
 * diaries to WebDav servers. sync is the entry point. It refills codeMap, runs the WebDav pass,
 * pulls server changes page by page, and then, only if local rows still wait (st=1 or ds>1),
 * pushes new diaries, edits, restores, status clean-ups, deletions and category moves in that
 * order. Every server call sends an AesCipher-encrypted JSON body and a signature built from the
 * uid and that request's timestamp. DatabaseMigration.showMessage is shared state: each step
 * returns at once when it is set, and most failures set it, so one failure skips the remaining
 * steps of the pass.
 */
package app.sync;

import android.text.TextUtils;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.DelMedia;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncDiaryBean;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.imports.ImportActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiClient2;
import app.api.JsonUtil;
import app.api.SignUtil;
import app.crypto.WebDavSyncManager;
import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.diary.query.MediaResCursorReader;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.CryptoUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.ToastUtils;

import retrofit2.Response;

public final class DiarySyncManager {
    // user ids whose edit results are saved under the locally known diary id
    private static final Integer[] deleteCodeTable = new Integer[]{51317,42505,27386,50317,49398,42657,50354,2004,41053,50114,39861,50850,50850,46340,45816};
    /**
     * Refilled on every sync call from deleteCodeTable, with each number as both key and value in
     * string form. Only its keys are read, by applyEditResult when it chooses which id an edit
     * result is saved under.
     */
    private static final Map<String,String> codeMap = new HashMap();
    private static boolean syncFailed = false;
    /**
     * Set by getLastSyncTime when a forced full pull starts from 0. It makes pullDiaries request
     * one more page even when the server reports no next page, and pullDiaries clears it
     * afterwards.
     */
    private static boolean retryPending = false;

    /**
     * Doubles single quotes so a value can sit inside '...' in the hand-built where clauses, for
     * example it's becomes it''s. Null stays null, so String.format writes the text null into the
     * clause.
     */
    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Tells the server to purge the rows marked ds=4, then removes them locally. Each diary's
     * media files are queued in DelMedia, the diary is deleted on WebDav, and the diary, its
     * history and its media rows are dropped. The highest lastSyncAt among the purged rows is
     * saved as the delete watermark.
     */
    private static void removeDeletedDiaries(User currentUser) throws IOException {
        // A failure earlier in this sync pass stops this step as well.
        if (DatabaseMigration.showMessage) return;
        QueryBuilder<Diary> qb = new DiaryQuery2(true);
        qb.setWhereClause(String.format("uid='%s' and id>'0' and ds='%s'", currentUser.getUid(), 4));
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(qb);
        if (diaries == null || diaries.isEmpty()) return;

        // All selected diaries go to the server in one request, each as its id and updateAt.
        JsonArray batch = new JsonArray();
        for (Diary d : diaries) {
            JsonObject item = new JsonObject();
            item.addProperty("id", d.getId());
            item.addProperty("updateAt", d.getUpdateAt());
            batch.add(item);
        }

        long ts = System.currentTimeMillis();
        JsonObject wrapper = new JsonObject();
        wrapper.add("list", batch);
        wrapper.addProperty("uid", currentUser.getUid());
        wrapper.addProperty("ts", ts);
        wrapper.addProperty("versionNum", ApiClient2.versionNum);
        String encrypted = AesCipher.encrypt(wrapper.toString());
        String sign = SignUtil.signTimes(currentUser.getUid(), ts);

        Response<ResultBean<Diary>> resp = ApiClient2.deleteDiaryFromDustbinSync(encrypted, sign);
        ResultBean<Diary> result = resp.body();
        // The request is all-or-nothing: on failure no local row is touched, so the same rows are
        // sent again on the next sync.
        if (result == null || !result.isSuccess()) {
            DatabaseMigration.showMessage = true;
            DatabaseMigration.lastMessage = "删除日记失败";
            return;
        }

        // Starts from the saved watermark and only moves it up. Purged rows lose their lsa values,
        // so getLastSyncTime needs this value to keep its pull point from falling back. For
        // example, if the remaining rows top out at 500 and a purged row had 700, 700 is kept.
        long maxDeleteTime = AppSettings.getInstance().getMmDeleteAt(currentUser.getUid());

        for (Diary d : diaries) {
            if (d.getId() == 0) continue;

            if (maxDeleteTime < d.getLastSyncAt()) {
                maxDeleteTime = d.getLastSyncAt();
            }

            QueryBuilder<MediaRes> mediaQb = new MediaResCursorReader();
            // Media rows with modt 2 that belong to this diary. Each file named there is queued
            // once for removal.
            mediaQb.setWhereClause(String.format("uid='%s' and modid='%s' and modt='%s'", d.getUid(), d.getId(), 2));
            List<MediaRes> mediaList = (List<MediaRes>) AppDatabase.getInstance().queryWithBuilder(mediaQb);
            String fileKeys = d.getMediaKeys();

            if (mediaList != null && !mediaList.isEmpty()) {
                for (MediaRes mr : mediaList) {
                    // The exists check is false when no DelMedia row has this file name; only then
                    // is a new record inserted. This way a file listed twice gives one record.
                    boolean ok = AppDatabase.getInstance().exists("DelMedia", String.format("fn='%s'", sqlLiteral(mr.getFileName())));
                    if (!ok) {
                        DelMedia dm = new DelMedia();
                        dm.setModuleLocalId(d.getLocalId());
                        dm.setModuleType(2);
                        dm.setUid(d.getUid());
                        dm.setModuleId((int) d.getId());
                        dm.setMediaType(mr.getMediaType());
                        dm.setFileName(mr.getFileName());
                        AppDatabase.getInstance().insert(dm);
                    }
                }
            }

            // The diary's own media keys field is a comma-separated list of file names, and each
            // one is queued as well. It covers files that may have no MediaRes row.
            if (!TextUtils.isEmpty(fileKeys)) {
                String[] keys = fileKeys.split(",");
                for (String k : keys) {
                    boolean ok = AppDatabase.getInstance().exists("DelMedia", String.format("fn='%s'", sqlLiteral(k)));
                    if (!ok) {
                        DelMedia dm = new DelMedia();
                        dm.setModuleLocalId(d.getLocalId());
                        dm.setModuleType(2);
                        dm.setUid(d.getUid());
                        dm.setModuleId((int) d.getId());
                        // The type is taken from whichever local cache holds the file. When
                        // neither cache holds it, the type falls back to 1, the same value as for
                        // an image.
                        if (MediaCache.hasImageFile(k)) {
                            dm.setMediaType(1);
                        } else if (MediaCache.hasVideoFile(k)) {
                            dm.setMediaType(2);
                        } else {
                            dm.setMediaType(1);
                        }
                        dm.setFileName(k);
                        AppDatabase.getInstance().insert(dm);
                    }
                }
            }

            // WebDav is told first, and only then are the local rows dropped, because the WebDav
            // call takes the diary object that is about to be removed from the table.
            WebDavSyncManager.deleteDiary(currentUser, d);
            AppDatabase.getInstance().deleteByClass(Diary.class, "uid=? and id=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()));
            AppDatabase.getInstance().delete("ResDiaryHis", "id=?", String.valueOf(d.getId()));
            AppDatabase.getInstance().deleteByClass(MediaRes.class, "uid=? and modid=? and modt=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()), String.valueOf(2));
        }

        // Written once after the loop, so only the largest lastSyncAt among the purged rows is
        // saved.
        AppSettings.getInstance().saveDeleteAtLast(currentUser.getUid(), maxDeleteTime);
    }

    /**
     * Ties a local diary that was created offline (id '0') to its server id, found through its
     * duid. After that, the id lookup in applyRemoteUpdates finds this row and updates it instead
     * of inserting a second copy. It does nothing when the server diary has no local id or no such
     * local row exists.
     */
    private static void bindLocalDiary(User currentUser, Diary serverDiary) {
        if (TextUtils.isEmpty(serverDiary.getLocalId())) return;

        QueryBuilder<Diary> qb = new DiaryQuery2(true);
        qb.setWhereClause(String.format("uid='%s' and duid='%s' and id='0'", currentUser.getUid(), sqlLiteral(serverDiary.getLocalId())));
        Diary local = AppDatabase.getInstance().queryOneWithBuilder(qb);
        if (local == null) return;

        // Only the id and lsa columns change, so the local content stays until applyRemoteUpdates
        // decides whether to overwrite it.
        AppDatabase.getInstance().updateByClass(Diary.class, "id", String.valueOf(serverDiary.getId()), "lsa",
            String.valueOf(serverDiary.getLastSyncAt()), String.format("uid='%s' and duid='%s'", currentUser.getUid(), sqlLiteral(serverDiary.getLocalId())));
    }

    /**
     * Uploads each edited diary that already has a server id (st=1), one request per diary. Each
     * reply's edit result, update list and delete list are applied before the next diary is sent.
     */
    private static void pushEditedDiaries(User currentUser) throws IOException {
        if (DatabaseMigration.showMessage) return;
        QueryBuilder<Diary> qb = new DiaryQuery2(true);
        qb.setWhereClause(String.format("uid='%s' and id>'0' and st='%s'", currentUser.getUid(), 1));
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(qb);
        if (diaries == null || diaries.isEmpty()) return;

        // Any pending upload sets this shared flag, even if every request later fails.
        DatabaseMigration.migrationDone = true;
        Gson gson = JsonUtil.newExposeGson();

        for (Diary d : diaries) {
            // Read for each diary, because the previous reply may have raised the lsa values that
            // this maximum is taken from.
            long lastSync = getLastSyncTime(currentUser);
            // Summaries longer than 71 characters are cut to their first 70. A 72-character
            // summary becomes 70 characters, while one of exactly 71 is sent unchanged.
            if (!TextUtils.isEmpty(d.getSummary()) && d.getSummary().length() > 71) {
                d.setSummary(d.getSummary().substring(0, 70));
            }
            d.setLastSyncAt(lastSync);
            d.setTs(System.currentTimeMillis());
            d.setVersionNum(ApiClient2.versionNum);
            String body = gson.toJson(d);
            String encrypted = AesCipher.encrypt(body);
            String sign = SignUtil.signTimes(currentUser.getUid(), d.getTs());

            Response<ResultBean<SyncDiaryBean>> resp = ApiClient2.updateDiarySync(encrypted, sign);
            ResultBean<SyncDiaryBean> result = resp.body();
            // An empty body stops the whole step and flags the pass as failed.
            if (result == null) {
                DatabaseMigration.showMessage = true;
                DatabaseMigration.lastMessage = "更新日记失败";
                return;
            }
            // A refused diary records a message but does not set showMessage. The loop moves on,
            // and the refused row keeps its state and is retried on the next sync.
            if (!result.isSuccess()) {
                if (result.getCode() == 999) DatabaseMigration.lastMessage = result.getMessage();
                else DatabaseMigration.lastMessage = "更新日记发生错误，请联系我们解决";
            } else {
                applyEditResult(currentUser, result.getData().getEdit(), d, true);
                applyRemoteUpdates(currentUser, result.getData().getUpdateList(), false);
                applyRemoteDeletes(currentUser, result.getData().getDeleteList());
            }
        }
    }

    /**
     * Sends the ds=2 rows to the server's clean-up call in one batch. On success each row is set
     * to ds=1 and re-uploaded to the WebDav servers.
     */
    private static void pushDiaryStatus(User currentUser) throws IOException {
        if (DatabaseMigration.showMessage) return;
        QueryBuilder<Diary> qb = new DiaryQuery2(true);
        qb.setWhereClause(String.format("uid='%s' and id>'0' and ds='%s'", currentUser.getUid(), 2));
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(qb);
        if (diaries == null || diaries.isEmpty()) return;

        JsonArray batch = new JsonArray();
        for (Diary d : diaries) {
            JsonObject item = new JsonObject();
            item.addProperty("id", d.getId());
            item.addProperty("updateAt", d.getUpdateAt());
            batch.add(item);
        }

        long ts = System.currentTimeMillis();
        JsonObject wrapper = new JsonObject();
        wrapper.add("list", batch);
        wrapper.addProperty("uid", currentUser.getUid());
        wrapper.addProperty("ts", ts);
        wrapper.addProperty("versionNum", ApiClient2.versionNum);
        String encrypted = AesCipher.encrypt(wrapper.toString());
        String sign = SignUtil.signTimes(currentUser.getUid(), ts);

        Response<ResultBean<Diary>> resp = ApiClient2.cleanUpDiarySync(encrypted, sign);
        ResultBean<Diary> result = resp.body();
        if (result == null || !result.isSuccess()) {
            DatabaseMigration.showMessage = true;
            DatabaseMigration.lastMessage = "删除日记失败";
            return;
        }

        // Runs only after the whole batch succeeded. A failed batch leaves every row at ds=2 for
        // the next sync.
        for (Diary d : diaries) {
            AppDatabase.getInstance().updateByClassSingle(Diary.class, "ds", 1, String.format("id='%s'", d.getId()));
            WebDavSyncManager.uploadDiaryToAllServers(currentUser, d);
        }
    }

    /**
     * The order matters: server changes are pulled and applied before any local change is pushed,
     * and each push step reads the rows left by the steps before it.
     */
    static void sync(User currentUser) throws IOException {
        // codeMap is refilled before the failure-flag check, so it always matches deleteCodeTable
        // even when the rest of the pass is skipped.
        codeMap.clear();
        for (int i = 0; i < deleteCodeTable.length; i++) {
            codeMap.put(String.valueOf(deleteCodeTable[i]), String.valueOf(deleteCodeTable[i]));
        }
        if (DatabaseMigration.showMessage) return;

        // WebDav errors are printed and swallowed, so the diary-server sync below still runs when
        // WebDav fails.
        try {
            WebDavSyncManager.syncAll(currentUser);
            WebDavSyncManager.resumeUploads(currentUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pullDiaries(currentUser);
        // Cleared after the first pull, so the push steps do not trigger a forced full pull
        // through getLastSyncTime.
        ListRefresher.forceSync = false;

        // Counts the rows that still wait to be sent (st=1 or ds above 1). When there are none,
        // the six push steps are skipped.
        long localOnly = AppDatabase.getInstance().countWhere(Diary.class, "uid=? and (st=? or ds>?)",
            String.valueOf(currentUser.getUid()), String.valueOf(1), String.valueOf(1));
        if (localOnly == 0) return;

        pushNewDiaries(currentUser);
        pushEditedDiaries(currentUser);
        restoreDiaries(currentUser);
        pushDiaryStatus(currentUser);
        removeDeletedDiaries(currentUser);
        pushCategoryMove(currentUser);
    }

    /**
     * Merges diaries from the server into the local table, decided row by row. uploadFirst is only
     * passed on to the WebDav upload of the whole list.
     */
    private static void applyRemoteUpdates(User currentUser, List<Diary> diaries, boolean uploadFirst) {
        if (diaries == null || diaries.size() == 0) return;
        // The tip is marked as shown only when more than one diary arrives at once.
        if (diaries.size() > 1) AppSettings.getInstance().markSyncDiaryTipShown();
        DatabaseMigration.migrationDone = true;
        QueryBuilder<Diary> qb = new DiaryQuery2(true);

        for (Diary d : diaries) {
            // Must run before the id lookup below. Otherwise a diary created offline and echoed
            // back by the server would be inserted a second time.
            bindLocalDiary(currentUser, d);
            qb.setWhereClause(String.format("uid='%s' and id='%s'", currentUser.getUid(), d.getId()));
            Diary local = AppDatabase.getInstance().queryOneWithBuilder(qb);
            // New to this device: the row is inserted. A random local id is created when the
            // server sent none.
            if (local == null) {
                if (TextUtils.isEmpty(d.getLocalId())) d.setLocalId(CryptoUtils.randomUuid());
                AppDatabase.getInstance().insert(d);
                continue;
            }
            // The existing local id and mid are kept, so that other rows pointing at this diary
            // stay attached.
            if (!TextUtils.isEmpty(local.getLocalId())) d.setLocalId(local.getLocalId());
            else d.setLocalId(CryptoUtils.randomUuid());
            d.setMid(local.getMid());
            // If getSyncStatus is 0, the local row has no pending change. With getDeleteStatus at
            // most 1 the server copy always wins. With a higher delete status it wins only when
            // its updateAt is not older, for example 150 against a local 200 writes only lsa.
            if (local.getSyncStatus() == 0) {
                if (local.getDeleteStatus() <= 1) {
                    AppDatabase.getInstance().updateObject(d, "uid=? and id=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()));
                } else if (d.getUpdateAt() >= local.getUpdateAt()) {
                    AppDatabase.getInstance().updateObject(d, "uid=? and id=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()));
                } else {
                    AppDatabase.getInstance().updateSingle("ResDiary", "lsa", d.getLastSyncAt(),
                        String.format("uid='%s' and id='%s'", currentUser.getUid(), d.getId()));
                }
            } else {
                // If local changes are pending, the newer updateAt wins. When the server copy
                // wins, a local delete status above 1 is carried over, so a pending delete,
                // restore or move is not lost.
                if (d.getUpdateAt() >= local.getUpdateAt()) {
                    if (local.getDeleteStatus() > 1) {
                        d.setDeleteStatus(local.getDeleteStatus());
                        AppDatabase.getInstance().updateObject(d, "uid=? and id=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()));
                    } else {
                        AppDatabase.getInstance().updateObject(d, "uid=? and id=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()));
                    }
                } else {
                    // Only lsa is written, which keeps local edits that are newer than the server
                    // copy and still advances the pull watermark.
                    AppDatabase.getInstance().updateSingle("ResDiary", "lsa", d.getLastSyncAt(),
                        String.format("uid='%s' and id='%s'", currentUser.getUid(), d.getId()));
                }
            }
        }
        // Every diary in the list is mirrored, including the ones whose content was kept local.
        WebDavSyncManager.uploadDiaryList(currentUser, diaries, uploadFirst);
    }

    /**
     * Saves the server's reply to an upload into the stored row. trustUpdateAt true means an edit
     * of a row that has a server id and is found by uid and id. False means a new row that is
     * found by duid because its id is still 0.
     */
    private static void applyEditResult(User currentUser, Diary remote, Diary local, boolean trustUpdateAt) {
        String where = trustUpdateAt ? String.format("uid='%s' and id='%s'", currentUser.getUid(), local.getId()) :
            String.format("uid='%s' and duid='%s'", currentUser.getUid(), sqlLiteral(local.getLocalId()));
        Diary rec = AppDatabase.getInstance().queryOne(Diary.class, where);
        rec.setId(remote.getId());
        rec.setLastSyncAt(remote.getLastSyncAt());
        // If the stored row changed again while the upload was running, its updateAt is newer than
        // the copy that was sent. It is then left at sync status 1 so the next sync pushes it
        // again. For example, sent 100 and stored 120 gives 1, while sent 120 and stored 120 gives
        // 0.
        if (local.getUpdateAt() >= rec.getUpdateAt()) rec.setSyncStatus(0);
        else rec.setSyncStatus(1);
        if (trustUpdateAt) {
            // The row is matched by the server's id unless the user's uid is a key in codeMap and
            // the two ids differ. In that case it is matched by the id this device already had.
            if (!codeMap.containsKey(String.valueOf(currentUser.getUid())) || local.getId() == remote.getId())
                AppDatabase.getInstance().updateObject(rec, "id=?", String.valueOf(remote.getId()));
            else AppDatabase.getInstance().updateObject(rec, "id=?", String.valueOf(local.getId()));
        } else {
            // A new row is matched by duid. Its history rows also get the new server id through
            // the same duid.
            AppDatabase.getInstance().updateObject(rec, "duid=?", local.getLocalId());
            AppDatabase.getInstance().updateSingle("ResDiaryHis", "id", remote.getId(), String.format("duid='%s'", sqlLiteral(local.getLocalId())));
        }
        WebDavSyncManager.uploadDiaryToAllServers(currentUser, rec);
    }

    /**
     * Sends each ds=5 row's category to the server, one request per diary. On success the row goes
     * back to ds=0 and is mirrored to WebDav.
     */
    private static void pushCategoryMove(User currentUser) throws IOException {
        if (DatabaseMigration.showMessage) return;
        QueryBuilder<Diary> qb = new DiaryQuery2(true);
        qb.setWhereClause(String.format("uid='%s' and id>'0' and ds='%s'", currentUser.getUid(), 5));
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(qb);
        if (diaries == null || diaries.isEmpty()) return;

        for (Diary d : diaries) {
            long ts = System.currentTimeMillis();
            JsonObject body = new JsonObject();
            body.addProperty("diaryId", d.getId());
            body.addProperty("updateAt", d.getUpdateAt());
            body.addProperty("categoryId", d.getCategoryId());
            body.addProperty("uid", currentUser.getUid());
            body.addProperty("ts", ts);
            body.addProperty("versionNum", ApiClient2.versionNum);

            String encrypted = AesCipher.encrypt(body.toString());
            String sign = SignUtil.signTimes(currentUser.getUid(), ts);

            Response<ResultBean<Diary>> resp = ApiClient2.modifyDiaryClassSync(encrypted, sign);
            ResultBean<Diary> result = resp.body();
            // The first failed request flags the pass and stops the loop. Rows not yet sent keep
            // ds=5 for the next sync.
            if (result != null && result.isSuccess()) {
                AppDatabase.getInstance().updateByClassSingle(Diary.class, "ds", 0, String.format("id='%s'", d.getId()));
                WebDavSyncManager.uploadDiaryToAllServers(currentUser, d);
            } else {
                DatabaseMigration.showMessage = true;
                DatabaseMigration.lastMessage = "移动分类失败";
                return;
            }
        }
    }

    /**
     * Sends the ds=3 rows to the server's restore call in one batch. On success each row goes back
     * to ds=0 and is uploaded to WebDav.
     */
    private static void restoreDiaries(User currentUser) throws IOException {
        if (DatabaseMigration.showMessage) return;
        QueryBuilder<Diary> qb = new DiaryQuery2(true);
        qb.setWhereClause(String.format("uid='%s' and id>'0' and ds='%s'", currentUser.getUid(), 3));
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(qb);
        if (diaries == null || diaries.size() == 0) return;

        JsonArray batch = new JsonArray();
        for (Diary d : diaries) {
            JsonObject item = new JsonObject();
            item.addProperty("id", d.getId());
            item.addProperty("updateAt", d.getUpdateAt());
            batch.add(item);
        }

        long ts = System.currentTimeMillis();
        JsonObject wrapper = new JsonObject();
        wrapper.add("list", batch);
        wrapper.addProperty("uid", currentUser.getUid());
        wrapper.addProperty("ts", ts);
        wrapper.addProperty("versionNum", ApiClient2.versionNum);

        String encrypted = AesCipher.encrypt(wrapper.toString());
        String sign = SignUtil.signTimes(currentUser.getUid(), ts);

        Response<ResultBean<Diary>> resp = ApiClient2.restoreDiarySync(encrypted, sign);
        ResultBean<Diary> result = resp.body();
        if (result == null || !result.isSuccess()) {
            DatabaseMigration.showMessage = true;
            DatabaseMigration.lastMessage = "恢复日记失败";
            return;
        }

        for (Diary d : diaries) {
            AppDatabase.getInstance().updateByClassSingle(Diary.class, "ds", 0, String.format("id='%s'", d.getId()));
            WebDavSyncManager.uploadDiaryToAllServers(currentUser, d);
        }
    }

    /**
     * Returns the point the server should send changes from. It returns 0 for a full pull,
     * otherwise the larger of the highest lsa among rows with a server id and the saved delete
     * watermark.
     */
    private static long getLastSyncTime(User currentUser) {
        // first sync after start: pull everything once
        if (ListRefresher.forceSync && !retryPending) {
            AppSettings.getInstance().markFixed179Bug();
            ListRefresher.forceSync = false;
            AppSettings.getInstance().saveLong("sync_l_s_a_t_l", System.currentTimeMillis());
            retryPending = true;
            return 0L;
        }
        // Also returns 0 once, on the first call after the fixed flag was never set, and marks the
        // flag so later calls use the watermark.
        if (!AppSettings.getInstance().isFixed179Bug()) {
            AppSettings.getInstance().markFixed179Bug();
            return 0L;
        }
        // Rows with id '0' are left out because they were never on the server and carry no server
        // sync time.
        long maxSync = AppDatabase.getInstance().maxColumnOf(Diary.class, "lsa", String.format("uid='%s' and id!='0'", currentUser.getUid()));
        long deleteAt = AppSettings.getInstance().getMmDeleteAt(currentUser.getUid());
        return maxSync > deleteAt ? maxSync : deleteAt;
    }

    /**
     * Uploads rows created on this device (id '0', st=1). It shows a toast instead when an earlier
     * step already failed.
     */
    private static void pushNewDiaries(User currentUser) throws IOException {
        // Unlike the other steps, this step tells the user about the earlier failure with a toast
        // posted to the main thread.
        if (DatabaseMigration.showMessage) {
            DensityUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLong(WeatherApplication.getInstance(), "解析异常");
                }
            });
            return;
        }

        QueryBuilder<Diary> qb = new DiaryQuery2(true);
        qb.setWhereClause(String.format("uid='%s' and id='0' and st='%s'", currentUser.getUid(), 1));
        List<Diary> diaries = AppDatabase.getInstance().queryWithBuilder(qb);
        if (diaries == null || diaries.isEmpty()) return;

        DatabaseMigration.migrationDone = true;
        Gson gson = JsonUtil.newExposeGson();

        for (Diary d : diaries) {
            if (!TextUtils.isEmpty(d.getSummary()) && d.getSummary().length() > 71) {
                d.setSummary(d.getSummary().substring(0, 70));
            }
            // The watermark is read for each diary, because applying the previous reply can raise
            // it.
            d.setLastSyncAt(getLastSyncTime(currentUser));
            d.setTs(System.currentTimeMillis());
            d.setVersionNum(ApiClient2.versionNum);
            String body = gson.toJson(d);
            String encrypted = AesCipher.encrypt(body);
            String sign = SignUtil.signTimes(currentUser.getUid(), d.getTs());

            Response<ResultBean<SyncDiaryBean>> resp = ApiClient2.uploadDiarySync(encrypted, sign);
            // A missing response and an empty body both stop the step and flag the pass. A refused
            // diary only shows the server's message and is skipped.
            if (resp == null) {
                DatabaseMigration.showMessage = true;
                DatabaseMigration.lastMessage = "联网发生错误";
                return;
            }
            final ResultBean<SyncDiaryBean> result = resp.body();
            if (result == null) {
                DatabaseMigration.showMessage = true;
                DatabaseMigration.lastMessage = "添加日记网络错误";
                return;
            }
            if (!result.isSuccess()) {
                DensityUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(WeatherApplication.getInstance(), result.getMessage());
                    }
                });
                if (result.getCode() == 999) DatabaseMigration.lastMessage = result.getMessage();
                else {
                    DatabaseMigration.lastMessage = result.getMessage();
                    boolean import_block = ImportActivity.isImportAllowed;
                }
                continue;
            }

            // Passes false because the local row still has id 0, so applyEditResult finds it
            // through its duid.
            applyEditResult(currentUser, result.getData().getEdit(), d, false);
            applyRemoteUpdates(currentUser, result.getData().getUpdateList(), false);
            applyRemoteDeletes(currentUser, result.getData().getDeleteList());
        }
    }

    /**
     * Applies deletions announced by the server. Media files are queued in DelMedia and local rows
     * are dropped, the same way as in removeDeletedDiaries, but without a server request. Rows
     * with id 0 are skipped.
     */
    private static void applyRemoteDeletes(User currentUser, List<Diary> diaries) {
        if (diaries == null || diaries.size() == 0) return;

        long maxDeleteTime = AppSettings.getInstance().getMmDeleteAt(currentUser.getUid());

        for (Diary d : diaries) {
            if (d.getId() == 0) continue;

            QueryBuilder<MediaRes> mediaQb = new MediaResCursorReader();
            mediaQb.setWhereClause(String.format("uid='%s' and modid='%s' and modt='%s'", d.getUid(), d.getId(), 2));
            List<MediaRes> mediaList = (List<MediaRes>) AppDatabase.getInstance().queryWithBuilder(mediaQb);
            String fileKeys = d.getMediaKeys();

            if (mediaList != null && mediaList.size() != 0) {
                for (MediaRes mr : mediaList) {
                    boolean ok = AppDatabase.getInstance().exists("DelMedia", String.format("fn='%s'", sqlLiteral(mr.getFileName())));
                    if (!ok) {
                        DelMedia dm = new DelMedia();
                        dm.setModuleLocalId(d.getLocalId());
                        dm.setModuleType(2);
                        dm.setUid(d.getUid());
                        dm.setModuleId((int) d.getId());
                        dm.setMediaType(mr.getMediaType());
                        dm.setFileName(mr.getFileName());
                        AppDatabase.getInstance().insert(dm);
                    }
                }
            }

            if (!TextUtils.isEmpty(fileKeys)) {
                String[] keys = fileKeys.split(",");
                for (String k : keys) {
                    boolean ok = AppDatabase.getInstance().exists("DelMedia", String.format("fn='%s'", sqlLiteral(k)));
                    if (!ok) {
                        DelMedia dm = new DelMedia();
                        dm.setModuleLocalId(d.getLocalId());
                        dm.setModuleType(2);
                        dm.setUid(d.getUid());
                        dm.setModuleId((int) d.getId());
                        if (MediaCache.hasImageFile(k)) {
                            dm.setMediaType(1);
                        } else if (MediaCache.hasVideoFile(k)) {
                            dm.setMediaType(2);
                        } else {
                            dm.setMediaType(1);
                        }
                        dm.setFileName(k);
                        AppDatabase.getInstance().insert(dm);
                    }
                }
            }

            AppDatabase.getInstance().delete("ResDiaryHis", "id=?", String.valueOf(d.getId()));
            AppDatabase.getInstance().deleteByClass(Diary.class, "uid=? and id=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()));
            // Keeps the highest lastSyncAt among the removed diaries, so the pull watermark does
            // not drop once their lsa values are gone.
            if (maxDeleteTime < d.getLastSyncAt()) maxDeleteTime = d.getLastSyncAt();
            AppDatabase.getInstance().deleteByClass(MediaRes.class, "uid=? and modid=? and modt=?", String.valueOf(currentUser.getUid()), String.valueOf(d.getId()), String.valueOf(2));
        }

        // WebDav gets the whole list in one call after the loop, including any entries that were
        // skipped for having id 0.
        WebDavSyncManager.deleteDiaries(currentUser, diaries);
        AppSettings.getInstance().saveDeleteAtLast(currentUser.getUid(), maxDeleteTime);
    }

    /**
     * Requests the server changes made after the watermark, applies updates and then deletions,
     * and calls itself again for the next page. Each new page starts from the watermark raised by
     * the page before it.
     */
    private static void pullDiaries(User currentUser) throws IOException {
        if (DatabaseMigration.showMessage) return;
        long syncedAt = getLastSyncTime(currentUser);
        long ts = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("uid", currentUser.getUid());
        body.addProperty("versionNum", ApiClient2.versionNum);
        body.addProperty("ts", ts);
        body.addProperty("isNewVersion", 1);
        body.addProperty("lastSyncAt", syncedAt);
        String encrypted = AesCipher.encrypt(body.toString());
        String sign = SignUtil.signTimes(currentUser.getUid(), ts);

        Response<ResultBean<SyncDiaryBean>> resp = ApiClient2.listDiarySync(encrypted, sign);
        ResultBean<SyncDiaryBean> result = resp.body();
        if (result == null) {
            DatabaseMigration.showMessage = true;
            DatabaseMigration.lastMessage = "获取日记网络错误";
            return;
        }
        // Code 999 also sets forceUpdate and shows the server's own message. Any other refusal
        // shows a generic failure text.
        if (!result.isSuccess()) {
            DatabaseMigration.showMessage = true;
            if (result.getCode() == 999) {
                DatabaseMigration.forceUpdate = true;
                DatabaseMigration.lastMessage = result.getMessage();
            } else {
                DatabaseMigration.lastMessage = "获取日记失败";
            }
            return;
        }

        SyncDiaryBean bean = result.getData();
        // uploadFirst is true only for a full pull from 0.
        applyRemoteUpdates(currentUser, bean.getUpdateList(), syncedAt == 0L);
        applyRemoteDeletes(currentUser, bean.getDeleteList());
        // Example of a forced sync: the first call pulls from 0 with retryPending set, so a second
        // call follows. In that call getLastSyncTime takes the watermark path because forceSync is
        // already false, and further calls follow only while the server reports another page.
        if (bean.isHasNext() || retryPending) {
            retryPending = false;
            pullDiaries(currentUser);
        }
        // Cleared again after the recursion, so a later sync pass does not start with an extra
        // page.
        retryPending = false;
    }
}
