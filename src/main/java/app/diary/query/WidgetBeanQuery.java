/*
 * Reads a single WidgetBean row from a SQLite table through RoomDatabase and maps its columns by
 * name onto a new WidgetBean. queryFirst resolves the table name from the WidgetBean class and
 * hands it to readWidgetBean. That method builds the SELECT from where, order, limit and offset
 * state inherited from QueryBuilder. Both list methods return null without touching the database,
 * so queryFirst is the only way to get data.
 */
package app.diary.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;
import com.ixriza.weatherwy.view.desktop.WidgetBean;

import java.util.List;

public class WidgetBeanQuery extends QueryBuilder<WidgetBean> {
    @Override
    protected WidgetBean queryFirst(RoomDatabase roomDatabase) {
        Class<?> cl = WidgetBean.class;
        return readWidgetBean(roomDatabase.getTableName(cl), roomDatabase);
    }

    /**
     * Returns the first row only. Returns null when the table does not exist, when no row matches,
     * or when an exception is caught; the cursor is closed in finally whenever it was opened.
     */
    @SuppressLint("Range")
    protected WidgetBean readWidgetBean(String tableName, RoomDatabase roomDatabase) {
        Cursor cursor = null;
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }
        // With whereClause "widgetId = 7" and limit 0, the query is just "SELECT * from <table>
        // where widgetId = 7", and the first matching row is mapped.
        try {
            // Optional where, order and limit clauses are appended only when set
            cursor = roomDatabase.getReadableDatabase().rawQuery(String.format("SELECT * from %s", new Object[]{tableName})
                    + (TextUtils.isEmpty(whereClause) ? "" : " where " + whereClause)
                    + (TextUtils.isEmpty(this.orderByColumn) ? "" : String.format(" ORDER BY %s %s", new Object[]{this.orderByColumn, orderDirection}))
                    + (limit == 0 ? "" : String.format(" limit %s offset %s", new Object[]{Integer.valueOf(limit), Integer.valueOf(offset)}))
                    , null);
            while (cursor.moveToNext()) {
                WidgetBean widgetBean = new WidgetBean();
                // widgetId and alpha are read as ints, and uid, diaryId and categoryId as longs.
                // The local ids and both colors stay as the raw strings stored in the table.
                widgetBean.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                widgetBean.setWidgetId(cursor.getInt(cursor.getColumnIndex("widgetId")));
                widgetBean.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                widgetBean.setDiaryId(cursor.getLong(cursor.getColumnIndex("diaryId")));
                widgetBean.setLocalDiaryId(cursor.getString(cursor.getColumnIndex("localDiaryId")));
                widgetBean.setCategoryId(cursor.getLong(cursor.getColumnIndex("categoryId")));
                widgetBean.setLocalCategoryId(cursor.getString(cursor.getColumnIndex("localCategoryId")));
                widgetBean.setBackgroundColor(cursor.getString(cursor.getColumnIndex("backgroundColor")));
                widgetBean.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                widgetBean.setAlpha(cursor.getInt(cursor.getColumnIndex("alpha")));
                widgetBean.setWidgetType(cursor.getInt(cursor.getColumnIndex("widgetType")));
                return widgetBean;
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
    protected List<WidgetBean> queryList(RoomDatabase roomDatabase) {
        return null;
    }

    @Override
    protected List<WidgetBean> queryListFrom(String s, RoomDatabase roomDatabase) {
        return null;
    }
}
