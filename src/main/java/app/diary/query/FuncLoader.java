/*
 * Loads Func rows from SQLite as a list. queryList looks up the table for Func.class and delegates
 * to queryListFrom, which builds the raw query from the inherited where, order and paging fields,
 * maps mid, id, img and padding for each row, and closes the cursor. Single-row reads are not
 * served: queryFirst returns null.
 */
package app.diary.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;
import com.ixriza.weatherwy.view.setting.habit.Func;

import java.util.ArrayList;
import java.util.List;

public class FuncLoader extends QueryBuilder<Func> {
    @Override
    protected List<Func> queryList(RoomDatabase database) {
        String tableName = database.getTableName(Func.class);
        return queryListFrom(tableName, database);
    }

    /**
     * Returns an empty list when the table exists but no rows match, and null when the table is
     * missing or the read throws. Here id is read as a string, whereas CategoryLoader reads its id
     * as a long.
     */
    @SuppressLint("Range")
    @Override
    protected List<Func> queryListFrom(String tableName, RoomDatabase database) {
        if (!database.tableExists(tableName)) {
            return null;
        }
        List<Func> entities = new ArrayList<>();
        Func entity ;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        System.currentTimeMillis();
        try {
            sqLiteDatabase = database.getReadableDatabase();
            String sql = String.format("SELECT * from %s", tableName);
            String where = TextUtils.isEmpty(whereClause) ? null : " where " + whereClause;
            String orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            // String.valueOf gives the same text as formatting the numbers directly. Limit 0 drops
            // the clause, and limit 5 with offset 0 gives " limit 5 offset 0".
            String limitOffset = limit == 0 ? null : String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            // whereClause and orderDirection are spliced in verbatim, and no selection arguments are
            // passed.
            cursor = sqLiteDatabase.rawQuery(String.format("%s%s%s%s", sql, TextUtils.isEmpty(where) ? "" : where, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitOffset) ? "" : limitOffset), null);
            while (cursor.moveToNext()) {
                entity = new Func();
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setId(cursor.getString(cursor.getColumnIndex("id")));
                entity.setImg(cursor.getString(cursor.getColumnIndex("img")));
                entity.setPadding(cursor.getInt(cursor.getColumnIndex("padding")));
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

    /**
     * Returns null without querying, so the database is never read for a single Func.
     */
    @Override
    protected Func queryFirst(RoomDatabase database) {
        return null;
    }
}
