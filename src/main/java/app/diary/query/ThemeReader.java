/*
 * Reads theme records from a SQLite table through the RoomDatabase helper, building a SELECT from
 * the where clause, sort column, sort direction, limit and offset held in inherited QueryBuilder
 * state. The no-argument methods look up the table name for Theme and hand off to the table-taking
 * methods, which check that the table exists, run the raw query and copy each row's short-named
 * columns onto a new Theme. The builder fields must be set before a query method is called. One
 * path maps only the first row and the other collects every row.
 */
package app.diary.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class ThemeReader extends QueryBuilder<Theme> {

    @Override
    protected Theme queryFirst(RoomDatabase db) {
        return queryFirstFromTable(db.getTableName(Theme.class), db);
    }

    /**
     * Returns null when the table is absent, when the query or a column read throws, or when no
     * row comes back; otherwise returns the Theme built from the first row.
     */
    protected Theme queryFirstFromTable(String tableName, RoomDatabase db) {
        if (!db.tableExists(tableName))
            return null;
        Theme      t      = null;
        Cursor     cursor = null;
        SQLiteDatabase database;
        String     orderInfo;
        String     limitInfo;
        String     whereInfo;
        try {
            database = db.getReadableDatabase();
            // Clauses are appended in SQL order: where, then ORDER BY, then limit/offset. For
            // example, whereClause "a=1", no sort column, limit 10 and offset 20 on table T give
            // "SELECT * from T where a=1 limit 10 offset 20".
            String sql = String.format("SELECT * from %s", tableName);
            if (TextUtils.isEmpty(whereClause)) {
                whereInfo = null;
            } else {
                whereInfo = " where " + whereClause;
            }

            if (TextUtils.isEmpty(this.orderByColumn)) {
                orderInfo = null;
            } else {
                // orderDirection is inserted after the column as given, so it must be a valid sort
                // keyword or empty.
                orderInfo = String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            }
            // A limit of 0 leaves out the limit clause, and offset is dropped with it, because
            // SQLite only accepts OFFSET after LIMIT.
            if (limit == 0) {
                limitInfo = null;
            } else {
                limitInfo = String.format(" limit %s offset %s",
                        limit, offset);
            }
            String target = String.format("%s%s%s%s",
                    sql,
                    TextUtils.isEmpty(whereInfo) ? "" : whereInfo,
                    TextUtils.isEmpty(orderInfo) ? "" : orderInfo,
                    TextUtils.isEmpty(limitInfo) ? "" : limitInfo);
            // No bind arguments are passed, so any values in whereClause must already be written
            // into the SQL text.
            cursor = database.rawQuery(target, null);
            while (cursor.moveToNext()) {
                t = new Theme();
                t.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                t.setId(cursor.getLong(cursor.getColumnIndex("id")));
                t.setBgType(cursor.getInt(cursor.getColumnIndex("bt")));
                t.setContent(cursor.getString(cursor.getColumnIndex("c")));
                t.setCenterLayer(cursor.getString(cursor.getColumnIndex("cl")));
                t.setImgTop(cursor.getString(cursor.getColumnIndex("it")));
                t.setUserRole(cursor.getInt(cursor.getColumnIndex("ur")));
                t.setImgBottom(cursor.getString(cursor.getColumnIndex("ib")));
                t.setImgCenter(cursor.getString(cursor.getColumnIndex("ic")));
                t.setName(cursor.getString(cursor.getColumnIndex("fn")));
                t.setPreImg(cursor.getString(cursor.getColumnIndex("pi")));
                t.setBackgroundLayer(cursor.getString(cursor.getColumnIndex("bl")));
                // Only one row is mapped, but the SQL is not limited to one row, so the limit
                // field still decides how many rows the query produces.
                break;
            }
        } catch (Exception e) {
            // Any failure, including one from opening the database, is logged and returned as
            // null, so callers cannot tell it apart from a missing table.
            e.printStackTrace();
            return null;
        } finally {
            // This runs on every exit, including the return from the catch, so the cursor is
            // released even when mapping fails.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return t;
    }

    @Override
    protected List<Theme> queryList(RoomDatabase db) {
        return queryListFrom(db.getTableName(Theme.class),db);
    }

    /**
     * An empty result gives an empty list here, while null still means a missing table or an
     * exception.
     */
    @Override
    protected List<Theme> queryListFrom(String tableName,RoomDatabase db) {
        if(!db.tableExists(tableName)) return null;
        List<Theme> list   = new ArrayList<>();
        Cursor      cursor = null;
        Theme       t;
        SQLiteDatabase database;
        String     orderInfo;
        String     limitInfo;
        String     whereInfo;
        try {
            database = db.getReadableDatabase();
            String sql = String.format("SELECT * from %s", tableName);
            if (TextUtils.isEmpty(whereClause)) {
                whereInfo = null;
            } else {
                whereInfo = " where " + whereClause;
            }

            if (TextUtils.isEmpty(this.orderByColumn)) {
                orderInfo = null;
            } else {
                orderInfo = String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            }
            if (limit == 0) {
                limitInfo = null;
            } else {
                limitInfo = String.format(" limit %s offset %s",
                        limit, offset);
            }
            String target = String.format("%s%s%s%s",
                    sql,
                    TextUtils.isEmpty(whereInfo) ? "" : whereInfo,
                    TextUtils.isEmpty(orderInfo) ? "" : orderInfo,
                    TextUtils.isEmpty(limitInfo) ? "" : limitInfo);
            cursor = database.rawQuery(target, null);
            while (cursor.moveToNext()) {
                t = new Theme();
                t.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                t.setId(cursor.getLong(cursor.getColumnIndex("id")));
                t.setBgType(cursor.getInt(cursor.getColumnIndex("bt")));
                t.setContent(cursor.getString(cursor.getColumnIndex("c")));
                t.setCenterLayer(cursor.getString(cursor.getColumnIndex("cl")));
                t.setImgTop(cursor.getString(cursor.getColumnIndex("it")));
                t.setUserRole(cursor.getInt(cursor.getColumnIndex("ur")));
                t.setImgBottom(cursor.getString(cursor.getColumnIndex("ib")));
                t.setImgCenter(cursor.getString(cursor.getColumnIndex("ic")));
                t.setName(cursor.getString(cursor.getColumnIndex("fn")));
                t.setPreImg(cursor.getString(cursor.getColumnIndex("pi")));
                t.setBackgroundLayer(cursor.getString(cursor.getColumnIndex("bl")));
                // Rows are added in cursor order, so the list follows the ORDER BY whenever a sort
                // column is set.
                list.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return list;
    }
}
