/*
 * Reads Category rows from a SQLite table into Category objects, using the filter, ordering and
 * paging state held by the QueryBuilder base (whereClause, orderByColumn, orderDirection, limit,
 * offset), which must be set before a query runs. queryFirst and queryList look up the table for
 * Category.class and hand off to queryOne and queryListFrom, which accept any table name. Both
 * build one raw SQL string, walk the cursor, copy each named column into a setter, and close the
 * cursor in finally. A missing table or any exception yields null rather than an empty result.
 */
package app.diary.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class CategoryLoader extends QueryBuilder<Category> {
    /**
     * Looks up the table for Category.class and returns whatever queryOne returns, including null.
     */
    @Override
    protected Category queryFirst(RoomDatabase roomDatabase) {
        String table = roomDatabase.getTableName(Category.class);
        return queryOne(table, roomDatabase);
    }

    /**
     * Returns the first row produced by the full query, or null when the table is absent, no row
     * matches, or reading fails. The SQL is not capped at one row unless limit is set, so the
     * cursor may hold more rows than are read. The Range suppression covers passing the result of
     * getColumnIndex, which is -1 for an absent column, straight into the getters.
     */
    @SuppressLint("Range")
    protected Category queryOne(String tableName, RoomDatabase database) {
        if (!database.tableExists(tableName)) {
            return null;
        }
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        Category entity;
        try {
            sqLiteDatabase = database.getReadableDatabase();
            String sql = String.format("SELECT * from %s", tableName);
            // Each optional part is null when its source is empty. For whereClause "uid = 5",
            // orderByColumn "sort", orderDirection "DESC" and limit 0, the final text is "SELECT *
            // from <table> where uid = 5 ORDER BY sort DESC".
            String where = TextUtils.isEmpty(whereClause) ? null : " where " + whereClause;
            String orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            // A limit of 0 means no paging clause at all, and offset is then ignored; limit 10
            // with offset 20 appends " limit 10 offset 20".
            String limitOffset = limit == 0 ? null : String.format(" limit %s offset %s", limit, offset);
            // The isEmpty checks turn the null parts into "", because String.format would
            // otherwise print the word "null" into the SQL.
            cursor = sqLiteDatabase.rawQuery(String.format("%s%s%s%s", sql, TextUtils.isEmpty(where) ? "" : where, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitOffset) ? "" : limitOffset), null);
            // The loop body returns on its first pass, so only the first row is mapped; an empty
            // cursor falls through to the null at the end.
            while (cursor.moveToNext()) {
                entity = new Category();
                // Column keys must match the table's columns exactly: "cuid" feeds setLocalId,
                // "ua" setUpdateAt, "lsa" setLastSyncAt, "st" setSyncStatus and "ds"
                // setDeleteStatus.
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                entity.setLocalId(cursor.getString(cursor.getColumnIndex("cuid")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                entity.setColor(cursor.getString(cursor.getColumnIndex("color")));
                entity.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                entity.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lsa")));
                entity.setSyncStatus(cursor.getInt(cursor.getColumnIndex("st")));
                entity.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("ds")));
                entity.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the cursor is closed here; the SQLiteDatabase obtained above is not closed in
            // this method.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected List<Category> queryList(RoomDatabase database) {
        String tableName = database.getTableName(Category.class);
        return queryListFrom(tableName, database);
    }

    /**
     * Runs the same query as queryOne but maps every row into the list. An existing table with no
     * matching rows gives an empty list, while a missing table or an exception gives null, so
     * callers must handle both.
     */
    @SuppressLint("Range")
    @Override
    protected List<Category> queryListFrom(String tableName, RoomDatabase database) {
        if (!database.tableExists(tableName)) {
            return null;
        }
        List<Category> entities = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        Category entity;
        try {
            sqLiteDatabase = database.getReadableDatabase();
            String sql = String.format("SELECT * from %s", tableName);
            String where = TextUtils.isEmpty(whereClause) ? null : " where " + whereClause;
            String orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            String limitOffset = limit == 0 ? null : String.format(" limit %s offset %s", limit, offset);
            cursor = sqLiteDatabase.rawQuery(String.format("%s%s%s%s", sql, TextUtils.isEmpty(where) ? "" : where, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitOffset) ? "" : limitOffset), null);
            while (cursor.moveToNext()) {
                entity = new Category();
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                entity.setLocalId(cursor.getString(cursor.getColumnIndex("cuid")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                entity.setColor(cursor.getString(cursor.getColumnIndex("color")));
                entity.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                entity.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lsa")));
                entity.setSyncStatus(cursor.getInt(cursor.getColumnIndex("st")));
                entity.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("ds")));
                entity.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                entities.add(entity);
            }
            return entities;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }
}
