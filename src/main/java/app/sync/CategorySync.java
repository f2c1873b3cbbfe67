/*
 * Brings a user's Category rows in line with the server in up to four stages, driven by
 * syncCategories: fetch server changes since the highest local lsa, then, only if some row has
 * st>0 or ds>1, upload rows that have no server id, then rows with an id and st 1, then send ds 4
 * rows as one batch delete. Every request is a JSON body encrypted with AesCipher and signed from
 * uid and ts by SignUtil. DatabaseMigration acts as shared state: any failure sets showMessage and
 * lastMessage (plus forceUpdate on code 999), and each stage returns early once showMessage is
 * set. Add and update replies also carry update and delete lists, which go through
 * mergeRemoteCategories and deleteCategories.
 */
package app.sync;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncCategoryBean;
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
import app.category.CategoryCache;
import app.data.AppDatabase;
import app.diary.query.CategoryLoader;
import app.util.AesCipher;
import app.util.AppSettings;

/**
 * Synchronizes diary category (classification) changes between local storage and
 * the server. Handles creating new categories, updating existing ones,
 * removing deleted ones, and merging incoming category data with local state.
 */
final class CategorySync {

    /**
     * Upload any locally deleted categories to the server and delete the
     * local records after the server confirms the batch delete.
     */
    private static void uploadDeletedCategories(User user) throws IOException {
        // Skip the whole stage when an earlier stage has already recorded a failure.
        if (DatabaseMigration.showMessage) {
            return;
        }
        QueryBuilder<Category> query = new CategoryLoader();
        // Selects this user's rows that already carry a server id and have ds equal to 4.
        query.setWhereClause(String.format("uid='%s' and id>'0' and ds='%s'",
                user.getUid(), 4));

        List<Category> deletedList = AppDatabase.getInstance().queryWithBuilder(query);
        if (deletedList == null || deletedList.size() == 0) {
            return;
        }
        // Set only when there is data to send; an empty result leaves migrationDone as it was.
        DatabaseMigration.migrationDone = true;

        // One entry per row, holding just id and updateAt, all sent in a single request.
        JsonArray jsonArray = new JsonArray();
        for (Category local : deletedList) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", local.getId());
            obj.addProperty("updateAt", local.getUpdateAt());
            jsonArray.add(obj);
        }

        // The same ts goes into the encrypted body and into the signature, so both must use this
        // one value.
        long ts = System.currentTimeMillis();
        JsonObject postObj = new JsonObject();
        postObj.add("list", jsonArray);
        postObj.addProperty("uid", user.getUid());
        postObj.addProperty("ts", ts);
        postObj.addProperty("versionNum", ApiClient2.versionNum);
        String encodeString = AesCipher.encrypt(postObj.toString());
        Object resultBean =
                ApiClient2.cleanCategoriesSync(encodeString, SignUtil.signTimes(user.getUid(), ts)).body();

        // A null body leaves the local rows in place, so a later run can send them again.
        if (resultBean == null) {
            DatabaseMigration.showMessage = true;
            DatabaseMigration.lastMessage = "删除分类失败";
        } else {
            ResultBean<String> resultBeanModel = (ResultBean<String>) resultBean;
            if (!resultBeanModel.isSuccess()) {
                DatabaseMigration.showMessage = true;
                DatabaseMigration.lastMessage = resultBeanModel.getMessage();
            } else {
                // Local rows are removed only after the server reports success, and each one is
                // matched by id alone.
                for (Category local : deletedList) {
                    AppDatabase.getInstance().deleteByClass(Category.class,
                            "id=?", String.valueOf(local.getId()));
                }
            }
        }
    }

    /**
     * Writes server rows into the local table inside one transaction that is committed after the
     * loop. A row missing locally is inserted. An existing row always keeps its local diaryCount
     * and mid. A server row that is not older (updateAt >= local) replaces the local row. An older
     * server row only updates lsa. The exception is a local syncStatus of 0 with deleteStatus
     * other than 2 or 3, where the server row always wins. Example: local syncStatus 1, local
     * updateAt 500, server updateAt 400: only lsa is copied, so the local edit survives.
     */
    private static void mergeRemoteCategories(User user, List<Category> updateList) {
        if (updateList == null || updateList.size() == 0) {
            return;
        }
        // Called whenever the server returns at least one updated row.
        AppSettings.getInstance().markSyncDiaryTipShown();
        DatabaseMigration.migrationDone = true;
        AppDatabase.getInstance().startTransaction();
        QueryBuilder<Category> query = new CategoryLoader();
        for (Category category : updateList) {
            // The server id is escaped because it is placed inside a quoted SQL literal.
            query.setWhereClause(String.format("uid='%s' and id='%s'", user.getUid(), escapeLiteral(category.getId())));
            Category localEntity = AppDatabase.getInstance().queryOneWithBuilder(query);
            if (null != localEntity) {
                category.setDiaryCount(localEntity.getDiaryCount());
                category.setMid(localEntity.getMid());
                // With local syncStatus 0, this branch handles the row completely and ends with
                // continue.
                if (localEntity.getSyncStatus() == 0) {
                    if (localEntity.getDeleteStatus() == 2 ||
                            localEntity.getDeleteStatus() == 3) {
                        // For locally deleted states 2 and 3, a newer or equal server copy
                        // replaces the row.
                        if (category.getUpdateAt() >= localEntity.getUpdateAt()) {
                            AppDatabase.getInstance().updateObject(category, "uid=? and id=?",
                                    String.valueOf(user.getUid()), String.valueOf(category.getId()));
                        } else {
                            // An older server copy only advances lsa, keeping the local delete
                            // state and data.
                            AppDatabase.getInstance().updateSingle("Classification", "lsa", category.getLastSyncAt(),
                                    String.format("uid='%s' and id='%s'", user.getUid(), escapeLiteral(category.getId())));
                        }
                    } else {
                        AppDatabase.getInstance().updateObject(category, "uid=? and id=?",
                                String.valueOf(user.getUid()), String.valueOf(category.getId()));
                    }
                    // Skips the comparison below, which applies only when local syncStatus is
                    // nonzero.
                    continue;
                }
                if (category.getUpdateAt() >= localEntity.getUpdateAt()) {
                    if (localEntity.getDeleteStatus() == 2 ||
                            localEntity.getDeleteStatus() == 3) {
                        // Carries the local delete state 2 or 3 over onto the newer server copy,
                        // so the local deletion is not undone.
                        category.setDeleteStatus(localEntity.getDeleteStatus());
                        AppDatabase.getInstance().updateObject(category, "uid=? and id=?",
                                String.valueOf(user.getUid()), String.valueOf(category.getId()));
                    } else {
                        AppDatabase.getInstance().updateObject(category, "uid=? and id=?",
                                String.valueOf(user.getUid()), String.valueOf(category.getId()));
                    }
                } else {
                    // The local copy is newer, so only lsa is updated and the local edits stay in
                    // place.
                    AppDatabase.getInstance().updateSingle("Classification", "lsa", category.getLastSyncAt(),
                            String.format("uid='%s' and id='%s'", user.getUid(), escapeLiteral(category.getId())));
                }
            } else {
                // No local row with this uid and id exists, so the server row is stored as new.
                AppDatabase.getInstance().insert(category);
            }
        }
        AppDatabase.getInstance().commitTransaction();
    }

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal, e.g. O'Neil becomes
     * O''Neil. A null value becomes the text "null".
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 同步日记分类
     */
    static void syncCategories(User user) throws IOException {
        // Fetch runs first, so server changes are merged before any local rows are uploaded.
        fetchCategoryUpdates(user);
        // Counts this user's rows with st>0 or ds>1. When the count is zero there is nothing to
        // upload and the three upload stages are skipped.
        long dataCount = AppDatabase.getInstance().countWhere(Category.class,
                "uid=? and (st>? or ds>?)", String.valueOf(user.getUid()),
                String.valueOf(0), String.valueOf(1));
        if (dataCount == 0) {
            return;
        }
        // Order is fixed: new rows first, then edited rows, then the batch delete.
        uploadNewCategories(user);
        updateCategories(user);
        uploadDeletedCategories(user);
    }

    /**
     * Returns the highest lsa among rows with a server id. It returns 0 when
     * ListRefresher.forceSync is set, so lastSyncAt is sent as 0.
     */
    private static long queryLastSyncAt(User user) {
        if (ListRefresher.forceSync) {
            return 0;
        }
        return AppDatabase.getInstance().maxColumnOf(Category.class, "lsa",
                String.format("uid='%s' and id!='0'", user.getUid()));
    }

    /**
     * 同步新增分类
     */
    private static void uploadNewCategories(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        QueryBuilder<Category> query = new CategoryLoader();
        // Selects rows with no server id yet (id '0') and st 1.
        query.setWhereClause(String.format("uid='%s' and id='0' and st='%s'",
                user.getUid(), 1));

        List<Category> changedList = AppDatabase.getInstance().queryWithBuilder(query);
        if (changedList == null || changedList.size() == 0) {
            return;
        }
        DatabaseMigration.migrationDone = true;
        Gson gson = JsonUtil.newExposeGson();
        // Sends one request per category. lastSyncAt is recomputed for each one because earlier
        // replies may have merged rows with a higher lsa.
        for (Category category : changedList) {
            category.setLastSyncAt(queryLastSyncAt(user));
            // ts is stored on the object, so it is serialized into the body and reused for the
            // signature.
            category.setTs(System.currentTimeMillis());
            category.setVersionNum(ApiClient2.versionNum);
            String encodeString = AesCipher.encrypt(gson.toJson(category));
            Object resultBean =
                    ApiClient2.listCategoriesSync(encodeString, SignUtil.signTimes(user.getUid(), category.getTs())).body();
            if (resultBean == null) {
                DatabaseMigration.showMessage = true;
                DatabaseMigration.lastMessage = "同步分类失败";
                // Returning stops the remaining uploads, and the unsent rows stay selectable for
                // the next run.
                return;
            } else {
                ResultBean<SyncCategoryBean> resultBeanModel = (ResultBean<SyncCategoryBean>) resultBean;
                if (!resultBeanModel.isSuccess()) {
                    DatabaseMigration.showMessage = true;
                    // Code 999 sets forceUpdate and shows the server's own message. Any other
                    // failure uses a fixed message.
                    if (resultBeanModel.getCode() == 999) {
                        DatabaseMigration.forceUpdate = true;
                        DatabaseMigration.lastMessage = resultBeanModel.getMessage();
                    } else {
                        DatabaseMigration.lastMessage = "同步分类失败";
                    }
                    return;
                } else {
                    // isUpdate false: the stored row is found by cuid, because it has no server id
                    // until this reply.
                    applyEditedCategory(user, resultBeanModel.getData().getEdit(), category, false);
                    mergeRemoteCategories(user, resultBeanModel.getData().getUpdateList());
                    deleteCategories(user, resultBeanModel.getData().getDeleteList());
                }
            }
        }
    }

    /**
     * Stores the server's edit entry (editedLocal) onto the stored row, finding that row by server
     * id when isUpdate is true or by cuid equal to the sent category's localId otherwise. It
     * copies id and lastSyncAt. syncStatus becomes 0 if the sent copy's updateAt is at least the
     * stored one, else 1. Example: sent updateAt 100, stored updateAt now 120, so syncStatus is 1.
     */
    private static void applyEditedCategory(User user, Category editedLocal, Category editedServer, boolean isUpdate) {
        String whereClause = isUpdate ?
                String.format("uid='%s' and id='%s'", user.getUid(), escapeLiteral(editedServer.getId())) :
                String.format("uid='%s' and cuid='%s'", user.getUid(), escapeLiteral(editedServer.getLocalId()));
        Category localEntity = AppDatabase.getInstance().queryOne(Category.class, whereClause);

        localEntity.setId(editedLocal.getId());
        localEntity.setLastSyncAt(editedLocal.getLastSyncAt());
        if (editedServer.getUpdateAt() >= localEntity.getUpdateAt()) {
            localEntity.setSyncStatus(0);
        } else {
            // 这个数据上次更新跟当前的不同步
            localEntity.setSyncStatus(1);
        }
        // The update path matches the row by its existing id. The add path matches by cuid and
        // also points ResDiary rows with that cuid at the new server id through cid.
        if (isUpdate) {
            AppDatabase.getInstance().updateObject(localEntity, "id=?", String.valueOf(editedLocal.getId()));
        } else {
            AppDatabase.getInstance().updateObject(localEntity, "cuid=?", editedServer.getLocalId());
            AppDatabase.getInstance().updateSingle("ResDiary", "cid",
                    String.valueOf(editedLocal.getId()), String.format("cuid='%s'", escapeLiteral(editedServer.getLocalId())));
        }
    }

    /**
     * A null or empty list does nothing. Otherwise each row is deleted by id, using the runtime
     * class of the item.
     */
    private static void deleteCategories(User user, List<Category> deleteList) {
        if (deleteList != null && deleteList.size() != 0) {
            AppSettings.getInstance().markSyncDiaryTipShown();

            for (Category deleteItem : deleteList) {
                AppDatabase.getInstance().deleteByClass(deleteItem.getClass(),
                        "id=?", String.valueOf(deleteItem.getId()));
            }
        }
    }

    // 获取服务器更新数据
    private static void fetchCategoryUpdates(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        // lastSyncAt limits the request to changes after the newest lsa already stored locally.
        long lastSyncAt = queryLastSyncAt(user);
        long ts = System.currentTimeMillis();
        JsonObject postObj = new JsonObject();
        postObj.addProperty("uid", user.getUid());
        postObj.addProperty("versionNum", ApiClient2.versionNum);
        postObj.addProperty("ts", ts);
        postObj.addProperty("lastSyncAt", lastSyncAt);
        String encodeString = AesCipher.encrypt(postObj.toString());

        Object resultBean =
                ApiClient2.fetchCategoriesSync(encodeString, SignUtil.signTimes(user.getUid(), ts)).body();
        // Failure handling matches the upload stages: showMessage stops the later stages, and code
        // 999 also sets forceUpdate.
        if (resultBean == null) {
            DatabaseMigration.showMessage = true;
            DatabaseMigration.lastMessage = "获取日记分类失败";
        } else {
            ResultBean<SyncCategoryBean> resultBeanModel = (ResultBean<SyncCategoryBean>) resultBean;
            if (!resultBeanModel.isSuccess()) {
                DatabaseMigration.showMessage = true;
                if (resultBeanModel.getCode() == 999) {
                    DatabaseMigration.forceUpdate = true;
                    DatabaseMigration.lastMessage = resultBeanModel.getMessage();
                } else {
                    DatabaseMigration.lastMessage = "获取日记分类失败";
                }
            } else {
                SyncCategoryBean syncCategoryBean = resultBeanModel.getData();
                mergeRemoteCategories(user, syncCategoryBean.getUpdateList());
                deleteCategories(user, syncCategoryBean.getDeleteList());
                // Reloaded after the merge and deletions, so CategoryCache reflects the updated
                // table.
                CategoryCache.reload(user);
            }
        }
    }

    private static void updateCategories(User user) throws IOException {
        if (DatabaseMigration.showMessage) {
            return;
        }
        QueryBuilder<Category> query = new CategoryLoader();
        // Selects rows that already have a server id and have st 1.
        query.setWhereClause(String.format("uid='%s' and id>'0' and st='%s'",
                user.getUid(), 1));

        List<Category> list = AppDatabase.getInstance().queryWithBuilder(query);
        if (list == null || list.size() == 0) {
            return;
        }
        DatabaseMigration.migrationDone = true;
        Gson gson = JsonUtil.newExposeGson();
        for (Category category : list) {
            category.setLastSyncAt(queryLastSyncAt(user));
            category.setTs(System.currentTimeMillis());
            category.setVersionNum(ApiClient2.versionNum);
            String encodeString = AesCipher.encrypt(gson.toJson(category));

            Object obj =
                    ApiClient2.updateCategoriesSync(encodeString, SignUtil.signTimes(user.getUid(), category.getTs())).body();
            if (obj == null) {
                DatabaseMigration.showMessage = true;
                DatabaseMigration.lastMessage = "更新分类失败";
                // Stops at the first failed request, leaving the rest for a later run.
                return;
            } else {
                ResultBean<SyncCategoryBean> resultBeanModel = (ResultBean<SyncCategoryBean>) obj;
                if (!resultBeanModel.isSuccess()) {
                    DatabaseMigration.showMessage = true;
                    if (resultBeanModel.getCode() == 999) {
                        DatabaseMigration.forceUpdate = true;
                        DatabaseMigration.lastMessage = resultBeanModel.getMessage();
                    } else {
                        DatabaseMigration.lastMessage = "更新分类失败";
                    }
                    return;
                } else {
                    // isUpdate true: the stored row is matched by its server id rather than cuid.
                    applyEditedCategory(user, resultBeanModel.getData().getEdit(), category, true);
                    mergeRemoteCategories(user, resultBeanModel.getData().getUpdateList());
                    deleteCategories(user, resultBeanModel.getData().getDeleteList());
                }
            }
        }
    }

}
