/*
 * Reads diary rows from a SQLite table into Diary objects by building a raw SQL string from the
 * filter, ordering and paging fields inherited from QueryBuilder. queryList and queryFirst look up
 * the table mapped to Diary and hand it to the table-taking variants. The list path chooses SELECT
 * * or an explicit column list, depending on the flag given to the constructor. Every row is
 * copied column by column into a new Diary. While a list is built, the query can also record where
 * a caller-supplied target diary lands, which getTargetIndex reports afterwards, so setTarget has
 * to be called before the query runs.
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

public class DiaryQuery2 extends QueryBuilder<Diary> {
    /**
     * When true, lists are read with SELECT * and include the content column. When false, only the
     * columns in columnNames are selected and content is left unset on each Diary.
     */
    private final boolean selectAllColumns;
    /**
     * Diary searched for during list queries, compared with equals. Null turns the search off.
     */
    private Diary target;
    /**
     * Position in a built list of the first row equal to target, or -1 while nothing has matched.
     * It is only written while it is still -1, so it keeps the first match found by any list query
     * on this instance.
     */
    private int targetIndex = -1;
    /**
     * Columns selected by queryNamedColumns. There is no content column, which is why that method
     * never reads content. Every column that method maps must appear here, because the cursor
     * holds only the selected columns.
     */
    private static final String[] columnNames = {"mid", "id", "duid", "cid", "cuid", "uid",
            "ca", "ua", "sa", "ms", "mc", "ic", "vc", "mks", "tc", "sort",
            "ac", "lsa", "st", "dt", "cov", "covt", "ds",
            "font", "oh", "wt", "bid", "describe", "title", "label", "lot", "lat",
            "country", "city", "addr"};

    /**
     * The flag is fixed for the life of the instance and decides which list query queryListFrom
     * runs.
     */
    public DiaryQuery2(boolean selectAllColumns) {
        this.selectAllColumns = selectAllColumns;
    }

    @Override
    protected List<Diary> queryList(RoomDatabase roomDatabase) {
        String tableName = roomDatabase.getTableName(Diary.class);
        return queryListFrom(tableName, roomDatabase);
    }

    @Override
    protected List<Diary> queryListFrom(String tableName, RoomDatabase roomDatabase) {
        // SELECT * is used when the flag is set. Otherwise the narrower column list is used, which
        // skips content.
        if (selectAllColumns) {
            return queryAllColumns(tableName, roomDatabase);
        }
        return queryNamedColumns(tableName, roomDatabase);
    }

    @Override
    protected Diary queryFirst(RoomDatabase roomDatabase) {
        // Resolves the table mapped to Diary, as queryList does, and reads a single row from it.
        String tableName = roomDatabase.getTableName(Diary.class);
        return queryFirstFromTable(tableName, roomDatabase);
    }

    /**
     * Returns the first row matching the current where, order and paging fields. It returns null
     * when the table does not exist, when no row matches, or when any exception is thrown while
     * querying or mapping.
     */
    protected Diary queryFirstFromTable(String table, RoomDatabase roomDatabase) {
        if (!roomDatabase.tableExists(table)) {
            return null;
        }
        Cursor cursor = null;

        try {
            SQLiteDatabase liteDatabase = roomDatabase.getReadableDatabase();
            // This path is always SELECT *, so content is available here whatever selectAllColumns
            // says.
            String query = String.format("SELECT * from %s", table);
            String where = null;
            // The where text is appended as-is after " where ". An empty or null whereClause adds
            // no filter.
            if (!TextUtils.isEmpty(whereClause)) {
                where = " where " + whereClause;
            }
            String orderBy = null;
            // The only ordering used for a single row is orderByColumn followed by orderDirection.
            // orderByColumns is not read here.
            if (!TextUtils.isEmpty(orderByColumn)) {
                orderBy = String.format(" ORDER BY %s %s", orderByColumn, orderDirection);
            }
            String limit1 = null;
            // Paging is added only when limit is nonzero, so offset on its own has no effect. For
            // example, limit 10 with offset 20 appends " limit 10 offset 20".
            if (limit != 0) {
                limit1 = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }
            // The pieces are joined in the order SQL requires. Table "diary" with whereClause "ds
            // = 0", orderByColumn "sa", orderDirection "desc" and limit 1 gives "SELECT * from
            // diary where ds = 0 ORDER BY sa desc limit 1 offset 0".
            query = String.format("%s%s%s%s", query, TextUtils.isEmpty(where) ? "" : where,
                    TextUtils.isEmpty(orderBy) ? "" : orderBy,
                    TextUtils.isEmpty(limit1) ? "" : limit1);
            cursor = liteDatabase.rawQuery(query, null);
            // Only the first row is mapped. The return inside the loop leaves the finally block to
            // close the cursor.
            while (cursor.moveToNext()) {
                Diary ret = new Diary();
                ret.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ret.setId(cursor.getLong(cursor.getColumnIndex("id")));
                ret.setLocalId(cursor.getString(cursor.getColumnIndex("duid")));
                ret.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("cuid")));
                ret.setCategoryId(cursor.getLong(cursor.getColumnIndex("cid")));
                ret.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                ret.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                ret.setContent(cursor.getString(cursor.getColumnIndex("content")));
                ret.setSummary(cursor.getString(cursor.getColumnIndex("describe")));
                ret.setDiaryType(cursor.getInt(cursor.getColumnIndex("dt")));
                ret.setCreateAt(cursor.getLong(cursor.getColumnIndex("ca")));
                ret.setShowAt(cursor.getLong(cursor.getColumnIndex("sa")));
                ret.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                ret.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lsa")));
                ret.setMediaKeys(cursor.getString(cursor.getColumnIndex("mks")));
                ret.setMediaSize(cursor.getLong(cursor.getColumnIndex("ms")));
                ret.setTextCount(cursor.getInt(cursor.getColumnIndex("tc")));
                ret.setMediaCount(cursor.getInt(cursor.getColumnIndex("mc")));
                ret.setVideoCount(cursor.getInt(cursor.getColumnIndex("vc")));
                ret.setAudioCount(cursor.getInt(cursor.getColumnIndex("ac")));
                ret.setImageCount(cursor.getInt(cursor.getColumnIndex("ic")));
                ret.setSyncStatus(cursor.getInt(cursor.getColumnIndex("st")));
                ret.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("ds")));
                ret.setOverhead(cursor.getInt(cursor.getColumnIndex("oh")));
                ret.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                ret.setWeatherType(cursor.getInt(cursor.getColumnIndex("wt")));
                ret.setBackgroundId(cursor.getInt(cursor.getColumnIndex("bid")));
                ret.setCoverId(cursor.getString(cursor.getColumnIndex("cov")));
                ret.setCoverType(cursor.getInt(cursor.getColumnIndex("covt")));
                ret.setFont(cursor.getString(cursor.getColumnIndex("font")));
                ret.setAddress(cursor.getString(cursor.getColumnIndex("addr")));
                ret.setCity(cursor.getString(cursor.getColumnIndex("city")));
                ret.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                ret.setLongitude(cursor.getDouble(cursor.getColumnIndex("lot")));
                ret.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                ret.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                return ret;
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get null exactly as they would for a
            // missing row.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the early return, after an exception and
            // when no row matched.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads every matching row with SELECT *. It returns null only when the table is missing, and
     * an empty list when no rows matched. After an exception or out-of-memory error it returns the
     * rows mapped before the failure.
     */
    private List<Diary> queryAllColumns(String table, RoomDatabase roomDatabase) {
        List<Diary> list = new ArrayList<Diary>();
        if (!roomDatabase.tableExists(table)) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase liteDatabase = roomDatabase.getReadableDatabase();
            String query = String.format("SELECT * from %s", table);
            String where = null;
            if (!TextUtils.isEmpty(whereClause)) {
                where = " where " + whereClause;
            }
            String orderBy = null;
            // Pairs each orderByColumns entry with the orderDirections entry at the same index. For
            // example, orderByColumns {"sa", "ca"} with orderDirections {"desc", "asc"} gives " ORDER
            // BY sa desc , ca asc". orderDirections must be at least as long as orderByColumns, or
            // the index error is caught below and the list returns whatever rows were read so far.
            if (orderByColumns != null && orderByColumns.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(" ORDER BY ");
                for (int i = 0; i < orderByColumns.length; i++) {
                    stringBuilder.append(String.format("%s %s", orderByColumns[i], orderDirections[i]));
                    if (i < orderByColumns.length - 1) {
                        stringBuilder.append(" , ");
                    }
                }
                orderBy = stringBuilder.toString();
            } else if (!TextUtils.isEmpty(orderByColumn)) {
                orderBy = String.format(" ORDER BY %s %s", orderByColumn, orderDirection);
            }
            String limit1 = null;
            // As in the single-row path, no LIMIT clause is written when limit is 0, and offset is
            // then ignored.
            if (limit != 0) {
                limit1 = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }
            query = String.format("%s%s%s%s", query, TextUtils.isEmpty(where) ? "" : where,
                    TextUtils.isEmpty(orderBy) ? "" : orderBy,
                    TextUtils.isEmpty(limit1) ? "" : limit1);
            cursor = liteDatabase.rawQuery(query, null);
            // Rows are mapped in cursor order, so list positions follow the ORDER BY built above,
            // and the target index refers to that order.
            while (cursor.moveToNext()) {
                Diary ret = new Diary();
                ret.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ret.setId(cursor.getLong(cursor.getColumnIndex("id")));
                ret.setLocalId(cursor.getString(cursor.getColumnIndex("duid")));
                ret.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("cuid")));
                ret.setCategoryId(cursor.getLong(cursor.getColumnIndex("cid")));
                ret.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                ret.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                ret.setContent(cursor.getString(cursor.getColumnIndex("content")));
                ret.setSummary(cursor.getString(cursor.getColumnIndex("describe")));
                ret.setDiaryType(cursor.getInt(cursor.getColumnIndex("dt")));
                ret.setCreateAt(cursor.getLong(cursor.getColumnIndex("ca")));
                ret.setShowAt(cursor.getLong(cursor.getColumnIndex("sa")));
                ret.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                ret.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lsa")));
                ret.setMediaKeys(cursor.getString(cursor.getColumnIndex("mks")));
                ret.setMediaSize(cursor.getLong(cursor.getColumnIndex("ms")));
                ret.setTextCount(cursor.getInt(cursor.getColumnIndex("tc")));
                ret.setMediaCount(cursor.getInt(cursor.getColumnIndex("mc")));
                ret.setVideoCount(cursor.getInt(cursor.getColumnIndex("vc")));
                ret.setAudioCount(cursor.getInt(cursor.getColumnIndex("ac")));
                ret.setImageCount(cursor.getInt(cursor.getColumnIndex("ic")));
                ret.setSyncStatus(cursor.getInt(cursor.getColumnIndex("st")));
                ret.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("ds")));
                ret.setOverhead(cursor.getInt(cursor.getColumnIndex("oh")));
                ret.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                ret.setWeatherType(cursor.getInt(cursor.getColumnIndex("wt")));
                ret.setBackgroundId(cursor.getInt(cursor.getColumnIndex("bid")));
                ret.setCoverId(cursor.getString(cursor.getColumnIndex("cov")));
                ret.setCoverType(cursor.getInt(cursor.getColumnIndex("covt")));
                ret.setFont(cursor.getString(cursor.getColumnIndex("font")));
                ret.setAddress(cursor.getString(cursor.getColumnIndex("addr")));
                ret.setCity(cursor.getString(cursor.getColumnIndex("city")));
                ret.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                ret.setLongitude(cursor.getDouble(cursor.getColumnIndex("lot")));
                ret.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                ret.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                // remember the row position of the first diary equal to the target
                if (target != null && targetIndex == -1) {
                    if (target.equals(ret)) {
                        // list.size() is read before the add below, so it is this row's own index.
                        // For example, the third row read gets 2.
                        targetIndex = list.size();
                    }
                }
                list.add(ret);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The list is returned even after a failure, so callers cannot tell a partial result from
        // a complete one by its type.
        return list;
    }

    /**
     * Works like queryAllColumns but selects only columnNames, so no Diary gets content set. The
     * rules for null, empty and partial lists are the same.
     */
    private List<Diary> queryNamedColumns(String table, RoomDatabase roomDatabase) {
        List<Diary> list = new ArrayList<Diary>();
        if (!roomDatabase.tableExists(table)) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase liteDatabase = roomDatabase.getReadableDatabase();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < columnNames.length; i++) {
                stringBuilder.append(columnNames[i]);
                if (i < columnNames.length - 1) {
                    stringBuilder.append(", ");
                }
            }
            // The statement reads "SELECT mid, id, duid, …, addr from" followed by the table name,
            // with the names in columnNames order.
            String query = String.format("SELECT %s from %s", stringBuilder, table);
            String where = null;
            if (!TextUtils.isEmpty(whereClause)) {
                where = " where " + whereClause;
            }
            String orderBy = null;
            // Same ordering rule as the SELECT * path: each orderByColumns entry is paired with the
            // orderDirections entry at the same index, with orderByColumn and orderDirection as the
            // fallback.
            if (orderByColumns != null && orderByColumns.length > 0) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(" ORDER BY ");
                for (int i = 0; i < orderByColumns.length; i++) {
                    stringBuilder2.append(String.format("%s %s", orderByColumns[i], orderDirections[i]));
                    if (i < orderByColumns.length - 1) {
                        stringBuilder2.append(" , ");
                    }
                }
                orderBy = stringBuilder2.toString();
            } else if (!TextUtils.isEmpty(orderByColumn)) {
                orderBy = String.format(" ORDER BY %s %s", orderByColumn, orderDirection);
            }
            String limit1 = null;
            if (limit != 0) {
                // limit and offset are formatted directly as numbers here. This gives the same
                // text as the String.valueOf form in the other paths.
                limit1 = String.format(" limit %s offset %s", limit, offset);
            }
            query = String.format("%s%s%s%s", query, TextUtils.isEmpty(where) ? "" : where,
                    TextUtils.isEmpty(orderBy) ? "" : orderBy,
                    TextUtils.isEmpty(limit1) ? "" : limit1);
            cursor = liteDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                Diary ret = new Diary();
                ret.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ret.setId(cursor.getLong(cursor.getColumnIndex("id")));
                ret.setLocalId(cursor.getString(cursor.getColumnIndex("duid")));
                ret.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("cuid")));
                ret.setCategoryId(cursor.getLong(cursor.getColumnIndex("cid")));
                ret.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                ret.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // content is not read here because it is not among the selected columns.
                ret.setSummary(cursor.getString(cursor.getColumnIndex("describe")));
                ret.setDiaryType(cursor.getInt(cursor.getColumnIndex("dt")));
                ret.setCreateAt(cursor.getLong(cursor.getColumnIndex("ca")));
                ret.setShowAt(cursor.getLong(cursor.getColumnIndex("sa")));
                ret.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                ret.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lsa")));
                ret.setMediaKeys(cursor.getString(cursor.getColumnIndex("mks")));
                ret.setMediaSize(cursor.getLong(cursor.getColumnIndex("ms")));
                ret.setTextCount(cursor.getInt(cursor.getColumnIndex("tc")));
                ret.setMediaCount(cursor.getInt(cursor.getColumnIndex("mc")));
                ret.setVideoCount(cursor.getInt(cursor.getColumnIndex("vc")));
                ret.setAudioCount(cursor.getInt(cursor.getColumnIndex("ac")));
                ret.setImageCount(cursor.getInt(cursor.getColumnIndex("ic")));
                ret.setSyncStatus(cursor.getInt(cursor.getColumnIndex("st")));
                ret.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("ds")));
                ret.setOverhead(cursor.getInt(cursor.getColumnIndex("oh")));
                ret.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                ret.setWeatherType(cursor.getInt(cursor.getColumnIndex("wt")));
                ret.setBackgroundId(cursor.getInt(cursor.getColumnIndex("bid")));
                ret.setCoverId(cursor.getString(cursor.getColumnIndex("cov")));
                ret.setCoverType(cursor.getInt(cursor.getColumnIndex("covt")));
                ret.setFont(cursor.getString(cursor.getColumnIndex("font")));
                ret.setAddress(cursor.getString(cursor.getColumnIndex("addr")));
                ret.setCity(cursor.getString(cursor.getColumnIndex("city")));
                ret.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                ret.setLongitude(cursor.getDouble(cursor.getColumnIndex("lot")));
                ret.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                ret.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                // remember the row position of the first diary equal to the target
                if (target != null && targetIndex == -1) {
                    if (target.equals(ret)) {
                        targetIndex = list.size();
                    }
                }
                list.add(ret);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Read this after a list query to find where target landed. A value of -1 means no row
     * equalled it, no target was set, or no list query has run.
     */
    public int getTargetIndex() {
        return targetIndex;
    }

    /**
     * Call this before the list query it should apply to. queryFirstFromTable does not use the
     * target.
     */
    public void setTarget(Diary target) {
        this.target = target;
    }
}
