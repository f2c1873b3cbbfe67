/*
 * Loads Font rows from SQLite into a list of Font objects. The query is built from the filter,
 * ordering and paging state held by QueryBuilder. queryList resolves the Font table name through
 * RoomDatabase and passes it to queryListFrom, which runs the query and maps the columns;
 * queryFirst runs no query.
 */
package app.diary.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class FontDao extends QueryBuilder<Font> {


    @Override
    protected List<Font> queryList(RoomDatabase roomDatabase) {
        return queryListFrom(roomDatabase.getTableName(Font.class),roomDatabase);
    }

    /**
     * Returns null when the table is missing or anything throws, and an empty list when no row
     * matches.
     */
    @Override
    protected List<Font> queryListFrom(String tableName,RoomDatabase roomDatabase) {

        //判断给定的表名是否在RoomDatabases中存在,不存在直接返回null
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }

        List<Font> list=new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = roomDatabase.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append(String.format("SELECT * from %s", tableName));
            String whereClause, orderBy, limitClause;
            whereClause = TextUtils.isEmpty(this.whereClause) ? null : " where " + this.whereClause;
            // The clause is built only when this.orderByColumn is non-empty, and it is formatted as
            // "this.orderByColumn orderDirection", in that order.
            orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            // A zero limit drops the whole limit and offset suffix, so setting an offset on its
            // own has no effect.
            limitClause = this.limit == 0 ? null : String.format(" limit %s offset %s", this.limit, this.offset);
            // Only the non-empty clauses are appended, in the order where, ORDER BY, limit; with
            // no where clause, no order column and limit 0, the query is just "SELECT * from" plus
            // the table name.
            sql.append(String.format("%s%s%s", TextUtils.isEmpty(whereClause) ? "" : whereClause, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitClause) ? "" : limitClause));
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()){
                Font entity=new Font();
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                // Here id is read as an int. Every column is found by its short stored name, and
                // the getColumnIndex lookup runs again for each row.
                entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entity.setFilePath(cursor.getString(cursor.getColumnIndex("fp")));
                entity.setFontName(cursor.getString(cursor.getColumnIndex("fn")));
                entity.setCreateAt(cursor.getLong(cursor.getColumnIndex("ca")));
                entity.setFileSize(cursor.getLong(cursor.getColumnIndex("fs")));
                entity.setLetterSpacing(cursor.getFloat(cursor.getColumnIndex("ls")));
                entity.setDiffTextSize(cursor.getInt(cursor.getColumnIndex("dts")));
                entity.setFontNameCn(cursor.getString(cursor.getColumnIndex("fnc")));
                // The vt column is passed to setIsVip as a plain int, with no conversion.
                entity.setIsVip(cursor.getInt(cursor.getColumnIndex("vt")));
                entity.setPreviewImg(cursor.getString(cursor.getColumnIndex("pi")));
                entity.setDesc(cursor.getString(cursor.getColumnIndex("ds")));
                entity.setReplaceSpace(cursor.getInt(cursor.getColumnIndex("rs")));
                list.add(entity);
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
     * Runs no query and returns null whatever the builder state is.
     */
    @Override
    protected Font queryFirst(RoomDatabase roomDatabase) {
        return null;
    }
}
