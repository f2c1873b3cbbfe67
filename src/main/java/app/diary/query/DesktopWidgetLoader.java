/*
 * Reads a single DesktopWidget row from SQLite, using the filter, ordering and paging fields
 * inherited from QueryBuilder. queryFirst looks up the table for DesktopWidget.class and delegates
 * to queryOne, which builds the raw query, maps the first row and closes the cursor. List queries
 * are not served: both list methods return null without reading the database.
 */
package app.diary.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;

import java.util.List;

public class DesktopWidgetLoader extends QueryBuilder<DesktopWidget> {
    @Override
    protected DesktopWidget queryFirst(RoomDatabase roomDatabase) {
        String table = roomDatabase.getTableName(DesktopWidget.class);
        return queryOne(table, roomDatabase);
    }

    /**
     * Returns null for a missing table, an empty result or an exception; otherwise it returns the
     * first row in the requested order. A whereClause such as "wid = 12" narrows the read to that
     * widget id.
     */
    @SuppressLint("Range")
    protected DesktopWidget queryOne(String tableName, RoomDatabase database) {
        if (!database.tableExists(tableName)) {
            return null;
        }
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        DesktopWidget entity;
        try {
            sqLiteDatabase = database.getReadableDatabase();
            String sql = String.format("SELECT * from %s", tableName);
            String where = TextUtils.isEmpty(whereClause) ? null : " where " + whereClause;
            // this.orderByColumn and orderDirection go into the SQL text unchanged, so they must
            // name a real column and a valid direction.
            String orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            // Limit 0 adds no paging clause. A nonzero limit appends both limit and offset, for
            // example " limit 1 offset 0".
            String limitOffset = limit == 0 ? null : String.format(" limit %s offset %s", limit, offset);
            cursor = sqLiteDatabase.rawQuery(String.format("%s%s%s%s", sql, TextUtils.isEmpty(where) ? "" : where, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitOffset) ? "" : limitOffset), null);
            while (cursor.moveToNext()) {
                entity = new DesktopWidget();
                // "wid" feeds the widget id, "did" and "duid" the diary ids, "cid" and "cuid" the
                // category ids, "bc" and "tc" the background and text colours, "op" the alpha and
                // "wt" the widget type. These keys must match the table's columns.
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setWidgetId(cursor.getInt(cursor.getColumnIndex("wid")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setDiaryId(cursor.getLong(cursor.getColumnIndex("did")));
                entity.setLocalDiaryId(cursor.getString(cursor.getColumnIndex("duid")));
                entity.setCategoryId(cursor.getLong(cursor.getColumnIndex("cid")));
                entity.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("cuid")));
                entity.setBackgroundColor(cursor.getString(cursor.getColumnIndex("bc")));
                entity.setTextColor(cursor.getString(cursor.getColumnIndex("tc")));
                entity.setAlpha(cursor.getInt(cursor.getColumnIndex("op")));
                entity.setWidgetType(cursor.getInt(cursor.getColumnIndex("wt")));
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

    /**
     * Returns null without querying, so any caller asking for a DesktopWidget list receives null.
     */
    @Override
    protected List<DesktopWidget> queryList(RoomDatabase database) {
        return null;
    }

    /**
     * Like queryList, this ignores the table name and database and returns null.
     */
    @Override
    protected List<DesktopWidget> queryListFrom(String tableName, RoomDatabase database) {
        return null;
    }
}
