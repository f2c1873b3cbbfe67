/*
 * Loads PDF rows from SQLite as a list of PDF objects, taking the where, order and paging clauses
 * from QueryBuilder state. queryList resolves the PDF table through RoomDatabase and delegates to
 * queryListFrom; queryFirst returns null without querying.
 */
package app.diary.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class PdfDao extends QueryBuilder<PDF> {
    @Override
    protected List<PDF> queryList(RoomDatabase roomDatabase) {
        return queryListFrom(roomDatabase.getTableName(PDF.class),roomDatabase);
    }

    /**
     * Null means a missing table or a thrown exception; an empty list means the query ran and
     * matched no rows.
     */
    @Override
    protected List<PDF> queryListFrom(String tableName, RoomDatabase roomDatabase) {
        //判断给定的表名是否在RoomDatabases中存在,不存在直接返回null
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }

        Cursor cursor = null;
        List<PDF> list=new ArrayList<>();
        System.currentTimeMillis();
        try {
            SQLiteDatabase db = roomDatabase.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append(String.format("SELECT * from %s", tableName));
            String whereClause, orderBy, limitClause;
            whereClause = TextUtils.isEmpty(this.whereClause) ? null : " where " + this.whereClause;
            // The clause is built only when this.orderByColumn is non-empty, and it is formatted as
            // "this.orderByColumn orderDirection", in that order.
            orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            // A limit of 0 means no bound; limit 5 with offset 0 appends " limit 5 offset 0".
            limitClause = this.limit == 0 ? null : String.format(" limit %s offset %s", this.limit, this.offset);
            // Absent clauses were left null and become empty strings here, which keeps the order
            // where, ORDER BY, limit.
            sql.append(String.format("%s%s%s", TextUtils.isEmpty(whereClause) ? "" : whereClause, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitClause) ? "" : limitClause));
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()){
                PDF diary=new PDF();
                // Each row becomes a new PDF; an exception while mapping any row gives null
                // instead of the rows read so far.
                diary.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                diary.setUid(cursor.getLong(cursor.getColumnIndex("uid")));

                diary.setFilePath(cursor.getString(cursor.getColumnIndex("fp")));
                diary.setFileName(cursor.getString(cursor.getColumnIndex("fn")));
                diary.setCreateAt(cursor.getLong(cursor.getColumnIndex("ca")));
                diary.setSize(cursor.getLong(cursor.getColumnIndex("fs")));
                diary.setCount(cursor.getInt(cursor.getColumnIndex("dc")));
                diary.setBackgroundColor(cursor.getString(cursor.getColumnIndex("bc")));
                list.add(diary);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /**
     * Returns null without touching the database.
     */
    @Override
    protected PDF queryFirst(RoomDatabase roomDatabase) {
        return null;
    }
}
