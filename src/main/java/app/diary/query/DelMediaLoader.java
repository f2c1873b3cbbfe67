/*
 * Loads DelMedia rows from SQLite into DelMedia objects: queryFirst and queryList look up the
 * table for DelMedia.class and delegate to queryOne and queryListFrom. The SQL is assembled from
 * the inherited whereClause, orderByColumn, orderDirection, limit and offset, so those must be set
 * before either entry point is called. Each row is copied column by column into setters, and the
 * cursor is closed in finally. A missing table or any exception during the read returns null.
 */
package app.diary.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.DelMedia;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class DelMediaLoader extends QueryBuilder<DelMedia> {

    @Override
    protected DelMedia queryFirst(RoomDatabase roomDatabase) {
        String table = roomDatabase.getTableName(DelMedia.class);
        return queryOne(table, roomDatabase);
    }

    /**
     * Maps only the first row the cursor yields, or returns null if the table is missing, nothing
     * matches or reading throws. Without a limit the database still runs the full query; only the
     * first row is consumed.
     */
    @SuppressLint("Range")
    protected DelMedia queryOne(String tableName, RoomDatabase database) {
        if (!database.tableExists(tableName)) {
            return null;
        }
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        DelMedia entity;
        try {
            sqLiteDatabase = database.getReadableDatabase();
            String sql = String.format("SELECT * from %s", tableName);
            String where = TextUtils.isEmpty(whereClause) ? null : " where " + whereClause;
            String orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            // A limit of 0 leaves paging out. Limit 1 with offset 3 yields " limit 1 offset 3",
            // which makes queryOne return the fourth matching row in the chosen order.
            String limitOffset = limit == 0 ? null : String.format(" limit %s offset %s", limit, offset);
            cursor = sqLiteDatabase.rawQuery(String.format("%s%s%s%s", sql, TextUtils.isEmpty(where) ? "" : where, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitOffset) ? "" : limitOffset), null);
            while (cursor.moveToNext()) {
                entity = new DelMedia();
                // Short column keys map to fields: "fn" to the file name, "mt" to the media type,
                // "modid" to the module id, "modt" to the module type and "muid" to the module
                // local id. These keys must match the table's columns.
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setFileName(cursor.getString(cursor.getColumnIndex("fn")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setMediaType(cursor.getInt(cursor.getColumnIndex("mt")));
                entity.setModuleId(cursor.getInt(cursor.getColumnIndex("modid")));
                entity.setModuleType(cursor.getInt(cursor.getColumnIndex("modt")));
                entity.setModuleLocalId(cursor.getString(cursor.getColumnIndex("muid")));
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected List<DelMedia> queryList(RoomDatabase database) {
        String tableName = database.getTableName(DelMedia.class);
        return queryListFrom(tableName, database);
    }

    /**
     * Returns every matching row in cursor order, or an empty list when the table exists but
     * nothing matches. It returns null when the table is absent or an exception interrupts the
     * read, and in that case any rows already mapped are dropped.
     */
    @SuppressLint("Range")
    @Override
    protected List<DelMedia> queryListFrom(String tableName, RoomDatabase database) {
        if (!database.tableExists(tableName)) {
            return null;
        }
        List<DelMedia> entities = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        DelMedia entity;
        try {
            sqLiteDatabase = database.getReadableDatabase();
            String sql = String.format("SELECT * from %s", tableName);
            String where = TextUtils.isEmpty(whereClause) ? null : " where " + whereClause;
            String orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            String limitOffset = limit == 0 ? null : String.format(" limit %s offset %s", limit, offset);
            // The where, order and limit parts are joined in that fixed order, as SQL requires:
            // WHERE before ORDER BY before LIMIT/OFFSET. Empty parts become "" so that no "null"
            // text is inserted.
            cursor = sqLiteDatabase.rawQuery(String.format("%s%s%s%s", sql, TextUtils.isEmpty(where) ? "" : where, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitOffset) ? "" : limitOffset), null);
            while (cursor.moveToNext()) {
                entity = new DelMedia();
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setFileName(cursor.getString(cursor.getColumnIndex("fn")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setMediaType(cursor.getInt(cursor.getColumnIndex("mt")));
                entity.setModuleId(cursor.getInt(cursor.getColumnIndex("modid")));
                entity.setModuleType(cursor.getInt(cursor.getColumnIndex("modt")));
                entity.setModuleLocalId(cursor.getString(cursor.getColumnIndex("muid")));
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
