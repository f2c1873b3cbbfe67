/*
 * Loads WebDavConfig records from a SQLite table through RoomDatabase, mapping columns by name
 * onto the config's setters. Server, account, password and server name are read as strings; the
 * two sync flags and the error flag as ints; uid and the last full-sync value as longs. The SQL is
 * assembled from where, order, limit and offset state inherited from QueryBuilder, so that state
 * must be set before a query. queryFirst and queryList resolve the table from the WebDavConfig
 * class and delegate, one path returning the first row and the other every row.
 */
package app.diary.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;

import java.util.ArrayList;
import java.util.List;

public class WebDavConfigQuery extends QueryBuilder<WebDavConfig> {
    @Override
    protected WebDavConfig queryFirst(RoomDatabase roomDatabase) {
        Class<?> cl = WebDavConfig.class;
        return readWebDavConfig(roomDatabase.getTableName(cl), roomDatabase);
    }

    /**
     * Returns only the first row, since the loop returns on its first pass. Returns null if the
     * table is missing, the result is empty, or anything throws, and the finally block closes the
     * cursor on every path after it is opened.
     */
    @SuppressLint("Range")
    protected WebDavConfig readWebDavConfig(String tableName, RoomDatabase roomDatabase) {
        Cursor cursor = null;
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }
        // Example: limit 1 and offset 0 append " limit 1 offset 0". An empty orderByColumn drops
        // the ORDER BY part even when orderDirection is set, and an empty whereClause drops the
        // where part, leaving "SELECT * from <table>".
        try {
            // Optional where, order and limit clauses are appended only when set
            cursor = roomDatabase.getReadableDatabase().rawQuery(String.format("SELECT * from %s", new Object[]{tableName})
                    + (TextUtils.isEmpty(whereClause) ? "" : " where " + whereClause)
                    + (TextUtils.isEmpty(this.orderByColumn) ? "" : String.format(" ORDER BY %s %s", new Object[]{this.orderByColumn, orderDirection}))
                    + (limit == 0 ? "" : String.format(" limit %s offset %s", new Object[]{Integer.valueOf(limit), Integer.valueOf(offset)}))
                    , null);
            while (cursor.moveToNext()) {
                WebDavConfig webDavConfig = new WebDavConfig();
                // Columns are looked up by name on every row. An int column read with getLong or a
                // long read with getInt follows SQLite's numeric conversion, so the getter chosen
                // must match the setter's type.
                webDavConfig.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                webDavConfig.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                webDavConfig.setServer(cursor.getString(cursor.getColumnIndex("ds")));
                webDavConfig.setAccount(cursor.getString(cursor.getColumnIndex("da")));
                webDavConfig.setPassword(cursor.getString(cursor.getColumnIndex("pwd")));
                webDavConfig.setServerName(cursor.getString(cursor.getColumnIndex("sn")));
                webDavConfig.setIsSyncAll(cursor.getInt(cursor.getColumnIndex("sa")));
                webDavConfig.setIsSyncAllMedia(cursor.getInt(cursor.getColumnIndex("sam")));
                webDavConfig.setLastSyncAll(cursor.getLong(cursor.getColumnIndex("lsa")));
                webDavConfig.setIsError(cursor.getInt(cursor.getColumnIndex("err")));
                return webDavConfig;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected List<WebDavConfig> queryList(RoomDatabase roomDatabase) {
        return queryListFrom(roomDatabase.getTableName(WebDavConfig.class), roomDatabase);
    }

    /**
     * An empty table or no matching rows yields an empty list, while a missing table or any
     * exception yields null. Callers that iterate the result must check for null first.
     */
    @SuppressLint("Range")
    @Override
    protected List<WebDavConfig> queryListFrom(String tableName, RoomDatabase roomDatabase) {
        Cursor cursor = null;
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }
        List<WebDavConfig> webDavConfigList = new ArrayList<>();
        System.currentTimeMillis();
        try {
            // Optional where, order and limit clauses are appended only when set
            cursor = roomDatabase.getReadableDatabase().rawQuery(String.format("SELECT * from %s", new Object[]{tableName})
                    + (TextUtils.isEmpty(whereClause) ? "" : " where " + whereClause)
                    + (TextUtils.isEmpty(this.orderByColumn) ? "" : String.format(" ORDER BY %s %s", new Object[]{this.orderByColumn, orderDirection}))
                    + (limit == 0 ? "" : String.format(" limit %s offset %s", new Object[]{Integer.valueOf(limit), Integer.valueOf(offset)}))
                    , null);
            while (cursor.moveToNext()) {
                WebDavConfig webDavConfig = new WebDavConfig();
                webDavConfig.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                webDavConfig.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                webDavConfig.setServer(cursor.getString(cursor.getColumnIndex("ds")));
                webDavConfig.setAccount(cursor.getString(cursor.getColumnIndex("da")));
                webDavConfig.setPassword(cursor.getString(cursor.getColumnIndex("pwd")));
                webDavConfig.setServerName(cursor.getString(cursor.getColumnIndex("sn")));
                webDavConfig.setIsSyncAll(cursor.getInt(cursor.getColumnIndex("sa")));
                webDavConfig.setIsSyncAllMedia(cursor.getInt(cursor.getColumnIndex("sam")));
                webDavConfig.setLastSyncAll(cursor.getLong(cursor.getColumnIndex("lsa")));
                webDavConfig.setIsError(cursor.getInt(cursor.getColumnIndex("err")));
                webDavConfigList.add(webDavConfig);
            }
            return webDavConfigList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
