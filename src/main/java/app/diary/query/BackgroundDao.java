/*
 * Reads Background rows from a SQLite table, either only the first matching row or every matching
 * row. The SQL is built from filter, ordering and paging state inherited from QueryBuilder
 * (whereClause, orderByColumn, orderDirection, limit, offset), so that state must be set before a
 * query call. queryFirst and queryList look up the table mapped to Background through RoomDatabase
 * and hand it to the From variants, which run the query and map the columns.
 */
package app.diary.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class BackgroundDao extends QueryBuilder<Background> {
    /**
     * Looks up the table mapped to Background and returns its first row under the current builder
     * state, or null.
     */
    @Override
    protected Background queryFirst(RoomDatabase roomDatabase) {
        return queryFirstFrom(roomDatabase.getTableName(Background.class),roomDatabase);
    }


    /**
     * Maps only the first row. It returns null when the table is missing, when no row matches, or
     * when any exception is thrown, so the result alone cannot tell these cases apart.
     */
    protected Background queryFirstFrom(String tableName,RoomDatabase roomDatabase) {
        //判断给定的表名是否在RoomDatabases中存在,不存在直接返回null
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }

        // Declared outside the try so the finally block can close the cursor even when rawQuery or
        // the mapping throws.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = roomDatabase.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append(String.format("SELECT * from %s", tableName));
            String whereClause, orderBy, limitClause;
            // An absent clause is kept as null so the append below can put an empty string in its
            // place.
            whereClause = TextUtils.isEmpty(this.whereClause) ? null : " where " + this.whereClause;
            // The clause is built only when this.orderByColumn is non-empty, and it is formatted as
            // "this.orderByColumn orderDirection", in that order.
            orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            // A limit of zero means no paging, and the offset is then dropped too; with limit 10
            // and offset 20 the suffix is " limit 10 offset 20".
            limitClause = this.limit == 0 ? null : String.format(" limit %s offset %s", this.limit, this.offset);
            // Clauses are joined in the order where, ORDER BY, limit, which SQLite requires; for
            // example whereClause "uid=5", orderByColumn "sort" and limit 10 give "SELECT * from T
            // where uid=5 ORDER BY sort <direction> limit 10 offset <offset>". The where text goes
            // in as written, so it must already be valid SQL.
            sql.append(String.format("%s%s%s", TextUtils.isEmpty(whereClause) ? "" : whereClause, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitClause) ? "" : limitClause));
            // No selection arguments are passed, so every value comes from the SQL string itself.
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()){
                Background entity=new Background();
                // Each column is found by its short stored name; this mapping has to match the
                // table's columns and the mapping in queryListFrom.
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                entity.setBgType(cursor.getInt(cursor.getColumnIndex("bt")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                entity.setContent(cursor.getString(cursor.getColumnIndex("c")));
                entity.setCenterLayer(cursor.getString(cursor.getColumnIndex("cl")));
                entity.setImgTop(cursor.getString(cursor.getColumnIndex("it")));
                entity.setUserRole(cursor.getInt(cursor.getColumnIndex("ur")));
                entity.setImgBottom(cursor.getString(cursor.getColumnIndex("ib")));
                entity.setImgCenter(cursor.getString(cursor.getColumnIndex("ic")));
                entity.setName(cursor.getString(cursor.getColumnIndex("fn")));
                entity.setPreImg(cursor.getString(cursor.getColumnIndex("pi")));
                entity.setBackgroundLayer(cursor.getString(cursor.getColumnIndex("bl")));
                // Returning inside the loop stops after the first row; the finally block still
                // closes the cursor, and the entity is already filled by then.
                return entity;
            }
            // Reached only when the cursor has no rows.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            // The null check covers the case where getReadableDatabase or rawQuery throws before
            // the cursor is assigned.
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /**
     * Resolves the table the same way as queryFirst, but collects every row.
     */
    @Override
    protected List<Background> queryList(RoomDatabase roomDatabase) {
       return queryListFrom(roomDatabase.getTableName(Background.class),roomDatabase);
    }

    /**
     * Returns null for a missing table or any exception, and an empty list when the query runs and
     * nothing matches.
     */
    @Override
    protected List<Background> queryListFrom(String tableName, RoomDatabase roomDatabase) {
        //判断给定的表名是否在RoomDatabases中存在,不存在直接返回null
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }

        Cursor cursor = null;
        // Rows are added in cursor order; if the mapping throws partway through, the partial list
        // is discarded and null is returned.
        List<Background> list=new ArrayList<>();
        try {
            SQLiteDatabase db = roomDatabase.getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append(String.format("SELECT * from %s", tableName));
            String whereClause, orderBy, limitClause;
            whereClause = TextUtils.isEmpty(this.whereClause) ? null : " where " + this.whereClause;
            orderBy = TextUtils.isEmpty(this.orderByColumn) ? null : String.format(" ORDER BY %s %s", this.orderByColumn, orderDirection);
            limitClause = this.limit == 0 ? null : String.format(" limit %s offset %s", this.limit, this.offset);
            sql.append(String.format("%s%s%s", TextUtils.isEmpty(whereClause) ? "" : whereClause, TextUtils.isEmpty(orderBy) ? "" : orderBy, TextUtils.isEmpty(limitClause) ? "" : limitClause));
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()){
                Background entity=new Background();
                // Uses the same column mapping as queryFirstFrom in a different order, so any new
                // column must be added in both places.
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                entity.setBgType(cursor.getInt(cursor.getColumnIndex("bt")));
                entity.setContent(cursor.getString(cursor.getColumnIndex("c")));
                entity.setCenterLayer(cursor.getString(cursor.getColumnIndex("cl")));
                entity.setImgTop(cursor.getString(cursor.getColumnIndex("it")));
                entity.setUserRole(cursor.getInt(cursor.getColumnIndex("ur")));
                entity.setImgBottom(cursor.getString(cursor.getColumnIndex("ib")));
                entity.setImgCenter(cursor.getString(cursor.getColumnIndex("ic")));
                entity.setName(cursor.getString(cursor.getColumnIndex("fn")));
                entity.setPreImg(cursor.getString(cursor.getColumnIndex("pi")));
                entity.setBackgroundLayer(cursor.getString(cursor.getColumnIndex("bl")));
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
}
