/*
 * Builds SQLite SELECT statements for the table that holds Diary records and turns each result row
 * into a Diary object. The where clause, ordering, limit and offset come from fields inherited
 * from QueryBuilder. The constructor's fullColumns flag chooses between two list reads: every
 * column, or only the summary columns in columnNames. queryList goes through queryListFrom to one
 * of these two, while queryFirst always reads every column of the first matching row through
 * querySingle. Every read closes its cursor, prints any caught exception and returns rather than
 * throwing.
 */
package app.diary.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DiaryQuery extends QueryBuilder<Diary> {

    // Columns read when only the list summary of a diary is needed
    private static final String[] columnNames = new String[]{"mid", "id", "localId", "categoryId", "localCategoryId", "uid", "createAt", "updateAt", "showAt", "lastSyncAt", "syncStatus", "deleteStatus",
            "coverId", "coverType", "overhead", "weatherType", "backgroundId", "summary", "title", "diaryType"};
    /**
     * Fixed at construction: true makes list reads select every column, false makes them select
     * only columnNames. It has no effect on queryFirst.
     */
    private boolean fullColumns;

    public DiaryQuery(boolean fullColumns) {
        this.fullColumns = fullColumns;
    }

    /**
     * The table name is resolved from the Diary class on each call, so the query follows whatever
     * name the database reports for it.
     */
    @Override
    protected Diary queryFirst(RoomDatabase roomDatabase) {
        String tagbleName = roomDatabase.getTableName(Diary.class);
        return querySingle(tagbleName, roomDatabase);
    }

    /**
     * Passes the table name for Diary to queryListFrom, so fullColumns decides which columns are
     * read.
     */
    @Override
    protected List<Diary> queryList(RoomDatabase roomDatabase) {
        String tagbleName = roomDatabase.getTableName(Diary.class);
        return queryListFrom(tagbleName, roomDatabase);
    }

    /**
     * Callers can pass any table or view name as fromName, and it is inserted directly after FROM.
     */
    @Override
    protected List<Diary> queryListFrom(String fromName, RoomDatabase roomDatabase) {
        if (fullColumns) {
            return queryListAll(fromName, roomDatabase);
        } else {
            return queryListColumns(fromName, roomDatabase);
        }
    }

    /**
     * Summary read: selects only columnNames, so content, media and location fields stay at their
     * Diary defaults.
     */
    private List<Diary> queryListColumns(String tableName, RoomDatabase db) {
        // A missing table gives null, while a query that fails gives a list, so callers must
        // handle both null and an empty list.
        if (!db.tableExists(tableName)) {
            return null;
        }
        List<Diary> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase dataBase = db.getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            // Joins the names with ", " and no trailing separator, so {"mid", "id"} becomes "mid,
            // id".
            for (int i = 0; i < columnNames.length; i++) {
                sb.append(columnNames[i]);
                if (i < columnNames.length - 1) {
                    sb.append(", ");
                }
            }
            String column = String.format("SELECT %s from %s", sb.toString(), tableName);
            String where = null;
            // whereClause is inserted into the SQL as written, so it must already be a complete
            // SQL condition with any values quoted.
            if (!TextUtils.isEmpty(whereClause)) {
                where = " where " + whereClause;
            }
            String order = null;
            // A non-empty orderByColumns array takes precedence over this.orderByColumn and is
            // spliced into the SQL text rather than bound as parameters, which is why rawQuery
            // receives null arguments.
            if (orderByColumns != null && orderByColumns.length > 0) {
                StringBuilder tagB = new StringBuilder();
                tagB.append(" ORDER BY ");
                for (int i = 0; i < orderByColumns.length; i++) {
                    // Each orderByColumns entry is paired with the orderDirections entry at the same
                    // index, so orderDirections must hold at least as many entries as orderByColumns
                    // or this throws, and the throw is swallowed by the catch below. For example,
                    // orderByColumns {"showAt", "id"} with orderDirections {"DESC", "ASC"} yields
                    // " ORDER BY showAt DESC , id ASC".
                    tagB.append(String.format("%s %s", orderByColumns[i], orderDirections[i]));
                    if (i < orderByColumns.length - 1) {
                        tagB.append(" , ");
                    }
                }
                order = tagB.toString();
            } else if (!TextUtils.isEmpty(this.orderByColumn)) {
                order = String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            }
            String end = null;
            // A limit of 0 means no limit, and in that case offset is ignored too. For example,
            // limit 20 with offset 40 appends " limit 20 offset 40", while limit 0 with offset 40
            // appends nothing.
            if (limit != 0) {
                end = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }
            // The empty parts collapse to "", so the statement is the SELECT, then where, then
            // order, then limit, in that order. With only a where clause of "uid = 5", the result
            // is "SELECT mid, id, ... from <table> where uid = 5".
            String sql = String.format("%s%s%s%s", column, (TextUtils.isEmpty(where) ? "" : where),
                    (TextUtils.isEmpty(order) ? "" : order), TextUtils.isEmpty(end) ? "" : end);
            cursor = dataBase.rawQuery(sql, null);
            // Each row becomes a new Diary appended in cursor order, so the list keeps the ORDER
            // BY order.
            while (cursor.moveToNext()) {
                Diary note = new Diary();
                // Every column read here must be listed in columnNames, because getColumnIndex
                // returns -1 for a column that is absent from the result. Adding a setter here
                // means adding its column to columnNames as well.
                note.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                note.setId(cursor.getLong(cursor.getColumnIndex("id")));
                note.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                note.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("localCategoryId")));
                note.setCategoryId(cursor.getLong(cursor.getColumnIndex("categoryId")));
                note.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                note.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                note.setDiaryType(cursor.getInt(cursor.getColumnIndex("diaryType")));
                note.setCreateAt(cursor.getLong(cursor.getColumnIndex("createAt")));
                note.setShowAt(cursor.getLong(cursor.getColumnIndex("showAt")));
                note.setUpdateAt(cursor.getLong(cursor.getColumnIndex("updateAt")));
                note.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lastSyncAt")));
                note.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                note.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                note.setWeatherType(cursor.getInt(cursor.getColumnIndex("weatherType")));
                note.setBackgroundId(cursor.getInt(cursor.getColumnIndex("backgroundId")));
                note.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                note.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                note.setCoverType(cursor.getInt(cursor.getColumnIndex("coverType")));
                result.add(note);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the cursor is released even when building a row
            // throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Full read used when fullColumns is true. It builds the same where, order and limit clauses
     * as queryListColumns, but selects every column and also fills content, media counts, font,
     * location and label.
     */
    private List<Diary> queryListAll(String tableName, RoomDatabase db) {
        if (!db.tableExists(tableName)) {
            return null;
        }
        List<Diary> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase dataBase = db.getReadableDatabase();
            // SELECT * makes every column name below valid as long as the table has that column. A
            // column missing from the schema makes getColumnIndex return -1.
            String column = String.format("SELECT * from %s", tableName);
            String where = null;
            if (!TextUtils.isEmpty(whereClause)) {
                where = " where " + whereClause;
            }
            String order = null;
            // Same precedence as in queryListColumns: orderByColumns entries become ORDER BY terms
            // paired with orderDirections by index, and this.orderByColumn is used only when
            // orderByColumns is null or empty.
            if (orderByColumns != null && orderByColumns.length > 0) {
                StringBuilder tagB = new StringBuilder();
                tagB.append(" ORDER BY ");
                for (int i = 0; i < orderByColumns.length; i++) {
                    tagB.append(String.format("%s %s", orderByColumns[i], orderDirections[i]));
                    if (i < orderByColumns.length - 1) {
                        tagB.append(" , ");
                    }
                }
                order = tagB.toString();
            } else if (!TextUtils.isEmpty(this.orderByColumn)) {
                order = String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            }
            String end = null;
            // Same rule as in the summary read: limit 0 drops both limit and offset.
            if (limit != 0) {
                end = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }
            String sql = String.format("%s%s%s%s", column, (TextUtils.isEmpty(where) ? "" : where),
                    (TextUtils.isEmpty(order) ? "" : order), TextUtils.isEmpty(end) ? "" : end);
            // No bind arguments are passed, because every value is already part of the SQL text.
            cursor = dataBase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Diary note = new Diary();
                // Keep this mapping in step with querySingle, which reads the same columns into a
                // single Diary.
                note.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                note.setId(cursor.getLong(cursor.getColumnIndex("id")));
                note.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                note.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("localCategoryId")));
                note.setCategoryId(cursor.getLong(cursor.getColumnIndex("categoryId")));
                note.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                note.setContent(cursor.getString(cursor.getColumnIndex("content")));
                note.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                note.setDiaryType(cursor.getInt(cursor.getColumnIndex("diaryType")));
                note.setCreateAt(cursor.getLong(cursor.getColumnIndex("createAt")));
                note.setShowAt(cursor.getLong(cursor.getColumnIndex("showAt")));
                note.setUpdateAt(cursor.getLong(cursor.getColumnIndex("updateAt")));
                note.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lastSyncAt")));
                note.setMediaKeys(cursor.getString(cursor.getColumnIndex("mediaKeys")));
                note.setMediaSize(cursor.getLong(cursor.getColumnIndex("mediaSize")));
                note.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                note.setMediaCount(cursor.getInt(cursor.getColumnIndex("mediaCount")));
                note.setVideoCount(cursor.getInt(cursor.getColumnIndex("videoCount")));
                note.setAudioCount(cursor.getInt(cursor.getColumnIndex("audioCount")));
                note.setImageCount(cursor.getInt(cursor.getColumnIndex("imageCount")));
                note.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                note.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                note.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                note.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                note.setWeatherType(cursor.getInt(cursor.getColumnIndex("weatherType")));
                note.setBackgroundId(cursor.getInt(cursor.getColumnIndex("backgroundId")));
                note.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                note.setCoverType(cursor.getInt(cursor.getColumnIndex("coverType")));
                note.setFont(cursor.getString(cursor.getColumnIndex("font")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                // city is filled from the city column and country from the country column. Keep
                // this in step with the identical mapping in querySingle.
                note.setCity(cursor.getString(cursor.getColumnIndex("city")));
                note.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                note.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                note.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                note.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                result.add(note);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads at most one Diary: the first row of the result. It returns null if the table is
     * missing, if no row matches, or if reading fails.
     */
    protected Diary querySingle(String tableName, RoomDatabase db) {
        if (!db.tableExists(tableName)) {
            return null;
        }
        Cursor cursor = null;
        // Stays null unless the cursor has a first row, which is how callers tell an empty result
        // from a match.
        Diary note = null;
        try {
            SQLiteDatabase dataBase = db.getReadableDatabase();
            String column = String.format("SELECT * from %s", tableName);
            String where = null;
            if (!TextUtils.isEmpty(whereClause)) {
                where = " where " + whereClause;
            }
            String order = null;
            // Unlike the list queries, this method reads only this.orderByColumn and orderDirection
            // and ignores orderByColumns entirely.
            if (!TextUtils.isEmpty(this.orderByColumn)) {
                order = String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            }
            String end = null;
            // No LIMIT 1 is added here, so with limit 0 the full result is selected even though
            // only its first row is read. With limit 5 and offset 10, the Diary returned is the
            // eleventh row in order.
            if (limit != 0) {
                end = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }
            String sql = String.format("%s%s%s%s", column, (TextUtils.isEmpty(where) ? "" : where),
                    (TextUtils.isEmpty(order) ? "" : order), TextUtils.isEmpty(end) ? "" : end);
            cursor = dataBase.rawQuery(sql, null);
            // An if rather than a while, so any rows after the first are ignored.
            if (cursor.moveToNext()) {
                note = new Diary();
                note.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                note.setId(cursor.getLong(cursor.getColumnIndex("id")));
                note.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                note.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("localCategoryId")));
                note.setCategoryId(cursor.getLong(cursor.getColumnIndex("categoryId")));
                note.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                note.setContent(cursor.getString(cursor.getColumnIndex("content")));
                note.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                note.setDiaryType(cursor.getInt(cursor.getColumnIndex("diaryType")));
                note.setCreateAt(cursor.getLong(cursor.getColumnIndex("createAt")));
                note.setShowAt(cursor.getLong(cursor.getColumnIndex("showAt")));
                note.setUpdateAt(cursor.getLong(cursor.getColumnIndex("updateAt")));
                note.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lastSyncAt")));
                note.setMediaKeys(cursor.getString(cursor.getColumnIndex("mediaKeys")));
                note.setMediaSize(cursor.getLong(cursor.getColumnIndex("mediaSize")));
                note.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                note.setMediaCount(cursor.getInt(cursor.getColumnIndex("mediaCount")));
                note.setVideoCount(cursor.getInt(cursor.getColumnIndex("videoCount")));
                note.setAudioCount(cursor.getInt(cursor.getColumnIndex("audioCount")));
                note.setImageCount(cursor.getInt(cursor.getColumnIndex("imageCount")));
                note.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                note.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                note.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                note.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                note.setWeatherType(cursor.getInt(cursor.getColumnIndex("weatherType")));
                note.setBackgroundId(cursor.getInt(cursor.getColumnIndex("backgroundId")));
                note.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                note.setCoverType(cursor.getInt(cursor.getColumnIndex("coverType")));
                note.setFont(cursor.getString(cursor.getColumnIndex("font")));
                note.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                // This uses the same mapping of city and country as queryListAll.
                note.setCity(cursor.getString(cursor.getColumnIndex("city")));
                note.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                note.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                note.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                note.setLabel(cursor.getString(cursor.getColumnIndex("label")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A diary that failed halfway through reading is not returned
            note = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // This is the first row fully mapped, or null in every other case.
        return note;
    }

}
