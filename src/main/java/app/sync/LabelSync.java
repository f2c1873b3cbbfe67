/*
 * Synchronises the user's labels with the server in two directions, and syncLabels is the only
 * entry point. Local rows changed since the last sync time are pulled in first, through
 * mergeLabels and deleteLabels; after that, pending local rows go up as new labels, then edited
 * labels, then deletions. Each request is a JSON body encrypted with AesCipher and signed with the
 * uid and a millisecond timestamp. All methods share the static DatabaseMigration flags:
 * showMessage makes every network step return at once, migrationDone is set whenever there is
 * work, and lastMessage records the last failure.
 */
package app.sync;

import android.database.DatabaseUtils;

import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncLabelBean;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import app.api.ApiClient2;
import app.api.JsonUtil;
import app.api.SignUtil;
import app.data.AppDatabase;
import app.diary.query.LabelCursorReader;
import app.label.LabelHelper;
import app.util.AesCipher;

import retrofit2.Response;

final class LabelSync {

    /**
     * Collects rows whose ds column is 4 and which already have a server id. It sends only their
     * id and updateAt, and deletes them locally only after the server reports success, so a failed
     * call leaves them to be retried on the next run.
     */
    private static void pushDeletedLabels(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        QueryBuilder<Label> builder = new LabelCursorReader();
        builder.setWhereClause(String.format("uid=%s and id>'0' and ds='%s'", sqlLiteral(user.getUid()), 4));
        List<Label> list = AppDatabase.getInstance().queryWithBuilder(builder);
        if (list == null || list.isEmpty()) {
            return;
        }
        DatabaseMigration.migrationDone = true;
        JsonArray array = new JsonArray();
        for (Label item : list) {
            JsonObject object = new JsonObject();
            object.addProperty("id", item.getId());
            object.addProperty("updateAt", item.getUpdateAt());
            array.add(object);
        }
        long ts = System.currentTimeMillis();
        JsonObject object = new JsonObject();
        object.add("list", array);
        object.addProperty("uid", user.getUid());
        object.addProperty("ts", ts);
        object.addProperty("versionNum", ApiClient2.versionNum);
        Response<ResultBean<String>> response2 = ApiClient2.cleanLabelsSync(AesCipher.encrypt(object.toString()),
                SignUtil.signTimes(user.getUid(), ts));

        ResultBean<String> resultBean2 = response2.body();
        if (resultBean2 == null) {
            DatabaseMigration.lastMessage = "删除标签失败";
            return;
        }
        if (!resultBean2.isSuccess()) {
            DatabaseMigration.lastMessage = resultBean2.getMessage();
            return;
        }
        for (Label item : list) {
            AppDatabase.getInstance().deleteByClass(Label.class, "id=?", String.valueOf(item.getId()));
        }
    }

    // Merges each server label into the local table by id; labels not stored locally are inserted.
    private static void mergeLabels(User user, List<Label> list) {
        // An empty or null server list ends the method here, so migrationDone is set and a
        // transaction opened only when there is something to merge.
        if (list == null || list.isEmpty()) {
            return;
        }
        DatabaseMigration.migrationDone = true;
        AppDatabase.getInstance().startTransaction();
        QueryBuilder<Label> builder = new LabelCursorReader();
        for (Label item : list) {
            builder.setWhereClause(String.format("uid=%s and id=%s", sqlLiteral(user.getUid()), sqlLiteral(item.getId())));
            Label oldItem = AppDatabase.getInstance().queryOneWithBuilder(builder);
            if (oldItem == null) {
                AppDatabase.getInstance().insert(item);
            } else {
                // Puts the local mid onto the server copy so that the update below keeps the
                // existing local value.
                item.setMid(oldItem.getMid());
                // A sync status of 0 means the local row has no edit waiting to be pushed, so the
                // server copy may replace it. The exceptions are the delete-status cases handled
                // inside this branch.
                if (oldItem.getSyncStatus() == 0) {
                    if (oldItem.getDeleteStatus() == 2 || oldItem.getDeleteStatus() == 3) {
                        // On a tie the server copy wins. If the server copy is older (server
                        // updateAt 100, local 120), only lsa is refreshed, which advances
                        // getLastSyncAt without losing the local row.
                        if (item.getUpdateAt() >= oldItem.getUpdateAt()) {
                            AppDatabase.getInstance().updateObject(item, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(item.getId()));
                        } else {
                            AppDatabase.getInstance().updateSingle("Tag",
                                    "lsa", item.getLastSyncAt(), String.format("uid=%s and id=%s",
                                            sqlLiteral(user.getUid()), sqlLiteral(item.getId())));
                        }
                        continue;
                    }
                    // Delete status 4 is left untouched, so the row stays queued for
                    // pushDeletedLabels.
                    if (oldItem.getDeleteStatus() == 4) {
                        continue;
                    }
                    AppDatabase.getInstance().updateObject(item, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(item.getId()));
                } else {
                    // The local row has unpushed changes. A server copy that is newer or equal
                    // still overwrites it, but a local delete status of 2 or 3 is carried over. An
                    // older server copy only refreshes lsa, so the local edit is still pushed
                    // later.
                    if (item.getUpdateAt() >= oldItem.getUpdateAt()) {
                        if (oldItem.getDeleteStatus() == 2 || oldItem.getDeleteStatus() == 3) {
                            item.setDeleteStatus(oldItem.getDeleteStatus());
                            AppDatabase.getInstance().updateObject(item, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(item.getId()));
                        } else {
                            AppDatabase.getInstance().updateObject(item, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(item.getId()));
                        }
                    } else {
                        AppDatabase.getInstance().updateSingle("Tag",
                                "lsa", item.getLastSyncAt(), String.format("uid=%s and id=%s",
                                        sqlLiteral(user.getUid()), sqlLiteral(item.getId())));
                    }
                }
            }
        }
        // Commits every insert and update of this batch together.
        AppDatabase.getInstance().commitTransaction();
    }

    static void syncLabels(User user) throws IOException {
        // The pull runs before any push, so server changes are merged before local changes are
        // sent.
        pullLabels(user);
        // Counts this user's rows where st is above 0 or ds is above 1. For example, st=0 and ds=1
        // is not counted. A count of 0 skips all three pushes.
        long localCount = AppDatabase.getInstance().countWhere(Label.class, "uid=? and (st>? or ds>?)",
                String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(1));
        if (localCount == 0) {
            return;
        }
        pushNewLabels(user);
        pushModifiedLabels(user);
        pushDeletedLabels(user);
    }

    /**
     * Returns the largest lsa among this user's labels whose id is not '0', meaning labels the
     * server has already assigned. When ListRefresher.forceSync is set it returns 0, which asks
     * the server for everything.
     */
    private static long getLastSyncAt(User user) {
        if (ListRefresher.forceSync) {
            return 0;
        }
        return AppDatabase.getInstance().maxColumnOf(Label.class, "lsa",
                String.format("uid=%s and id!='0'", sqlLiteral(user.getUid())));
    }

    /**
     * Turns the value into a string and quotes it for SQL with DatabaseUtils.sqlEscapeString. For
     * example, 42 becomes '42' and O'Neil becomes 'O''Neil', so it is safe to place inside the
     * format strings.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Sends labels that have no server id yet (id '0') and st 1, one request per label. The first
     * failure stops the loop, and the remaining labels stay pending.
     */
    private static void pushNewLabels(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        QueryBuilder<Label> builder = new LabelCursorReader();
        builder.setWhereClause(String.format("uid=%s and id='0' and st='%s'", sqlLiteral(user.getUid()), 1));
        List<Label> list = AppDatabase.getInstance().queryWithBuilder(builder);
        if (list == null || list.isEmpty()) {
            return;
        }
        DatabaseMigration.migrationDone = true;
        Gson gson = JsonUtil.newExposeGson();
        for (Label item : list) {
            // This is read again for every label, because the merge after each response can raise
            // the stored maximum lsa.
            item.setLastSyncAt(getLastSyncAt(user));
            item.setTs(System.currentTimeMillis());
            item.setVersionNum(ApiClient2.versionNum);
            Response<ResultBean<SyncLabelBean>> response = ApiClient2.addLabelsSync(AesCipher.encrypt(gson.toJson(item)),
                    SignUtil.signTimes(user.getUid(), item.getTs()));

            if (response == null) {
                DatabaseMigration.lastMessage = "同步标签失败";
                return;
            }
            ResultBean<SyncLabelBean> resultBean = response.body();
            if (resultBean == null || !resultBean.isSuccess()) {
                DatabaseMigration.lastMessage = "同步标签失败";
                return;
            }
            // Matches by uuid rather than id, because the local row still has id '0' until the
            // server's id is written onto it here.
            updateLocalLabel(user, resultBean.getData().getEdit(), item, false);
            mergeLabels(user, resultBean.getData().getUpdateList());
            deleteLabels(user, resultBean.getData().getDeleteList());
        }
    }

    /**
     * Removes each listed label by id, using the runtime class of the item to choose the table.
     */
    private static void deleteLabels(User user, List<Label> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Label item : list) {
            AppDatabase.getInstance().deleteByClass(item.getClass(), "id=?", String.valueOf(item.getId()));
        }
    }

    /**
     * item is the server's copy and supplies the id and lsa; newItem is the copy that was sent and
     * decides which row is found. The local row is read again, so an edit made while the request
     * was in flight raises its updateAt above the one sent. The status is then set to 1 and the
     * label is pushed again later; otherwise it is set to 0.
     */
    private static void updateLocalLabel(User user, Label item, Label newItem, boolean byId) {
        String whereClause;
        if (byId) {
            whereClause = String.format("uid=%s and id=%s", sqlLiteral(user.getUid()), sqlLiteral(newItem.getId()));
        } else {
            whereClause = String.format("uid=%s and uuid=%s", sqlLiteral(user.getUid()), sqlLiteral(newItem.getUuid()));
        }
        Label localItem = AppDatabase.getInstance().queryOne(Label.class, whereClause);
        localItem.setId(item.getId());
        localItem.setLastSyncAt(item.getLastSyncAt());
        if (newItem.getUpdateAt() >= localItem.getUpdateAt()) {
            localItem.setSyncStatus(0);
        } else {
            localItem.setSyncStatus(1);
        }
        if (byId) {
            AppDatabase.getInstance().updateObject(localItem, "id=?", String.valueOf(item.getId()));
        } else {
            AppDatabase.getInstance().updateObject(localItem, "uuid=?", newItem.getUuid());
        }
    }

    /**
     * Asks for labels changed since getLastSyncAt. It merges the update list, deletes the delete
     * list, and then reloads labels through LabelHelper so they reflect the merged table.
     */
    private static void pullLabels(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        long lastSyncTime = getLastSyncAt(user);
        long ts = System.currentTimeMillis();
        JsonObject object = new JsonObject();
        object.addProperty("uid", user.getUid());
        object.addProperty("versionNum", ApiClient2.versionNum);
        object.addProperty("ts", ts);
        object.addProperty("lastSyncAt", lastSyncTime);
        Response<ResultBean<SyncLabelBean>> response = ApiClient2.fetchLabelsSync(
                AesCipher.encrypt(object.toString()), SignUtil.signTimes(user.getUid(), ts));

        ResultBean<SyncLabelBean> resultBean = response.body();
        if (resultBean == null) {
            DatabaseMigration.lastMessage = "获取标签失败";
            return;
        }
        if (!resultBean.isSuccess()) {
            DatabaseMigration.lastMessage = "获取标签失败";
            return;
        }
        SyncLabelBean labelBean = resultBean.getData();
        mergeLabels(user, labelBean.getUpdateList());
        deleteLabels(user, labelBean.getDeleteList());
        LabelHelper.loadLabels(user);
    }

    /**
     * Works the same way as pushNewLabels, but for rows that already have a server id. Because the
     * row is matched by id, updateLocalLabel is called with byId set to true.
     */
    private static void pushModifiedLabels(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        QueryBuilder<Label> builder = new LabelCursorReader();
        builder.setWhereClause(String.format("uid=%s and id>'0' and st='%s'", sqlLiteral(user.getUid()), 1));
        List<Label> list = AppDatabase.getInstance().queryWithBuilder(builder);
        if (list == null || list.isEmpty()) {
            return;
        }
        DatabaseMigration.migrationDone = true;
        Gson gson = JsonUtil.newExposeGson();
        for (Label item : list) {
            item.setLastSyncAt(getLastSyncAt(user));
            item.setTs(System.currentTimeMillis());
            item.setVersionNum(ApiClient2.versionNum);
            Response<ResultBean<SyncLabelBean>> response = ApiClient2.updateLabelsSync(AesCipher.encrypt(gson.toJson(item)),
                    SignUtil.signTimes(user.getUid(), item.getTs()));
            if (response == null) {
                DatabaseMigration.lastMessage = "更新标签失败";
                return;
            }
            ResultBean<SyncLabelBean> resultBean = response.body();
            if (resultBean == null || !resultBean.isSuccess()) {
                DatabaseMigration.lastMessage = "更新标签失败";
                return;
            }
            updateLocalLabel(user, resultBean.getData().getEdit(), item, true);
            mergeLabels(user, resultBean.getData().getUpdateList());
            deleteLabels(user, resultBean.getData().getDeleteList());
        }
    }
}
