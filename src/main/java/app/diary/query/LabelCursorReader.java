/*
 * Reads Label rows from a SQLite table into Label objects, either the first matching row or every
 * matching row. Both readers build one SQL string from the inherited whereClause, orderByColumn,
 * orderDirection, limit and offset fields, so those must be set before queryFirst or queryList is
 * called. Each query opens a cursor, maps each column by name onto a Label setter, and closes the
 * cursor in a finally block. A missing table or any exception yields null.
 */
package app.diary.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class LabelCursorReader extends com.ixriza.weatherwy.room.QueryBuilder<Label>
{

    @Override
    protected Label queryFirst(RoomDatabase rdb)
    {
        // The table name comes from rdb.getTableName for the Label class, so callers can use the
        // same builder settings against another table through queryFirstFrom.
        return queryFirstFrom(rdb.getTableName(Label.class),rdb);
    }

    protected Label queryFirstFrom(String tbName,RoomDatabase rdb)
    {
        // The existence check runs before any database is opened, so a missing table gives null
        // without an exception being printed.
        if(!rdb.tableExists(tbName)) return null;
        Cursor cursor= null;
        try{
            SQLiteDatabase db = rdb.getReadableDatabase();
            String query= String.format("SELECT * from %s",tbName);
            // whereClause is placed as raw SQL text after a leading space; an empty or null value
            // drops the clause entirely.
            String where=TextUtils.isEmpty(whereClause)?null:" where "+whereClause;
            // The ordering clause is added only when orderByColumn is non-empty. Its text is the
            // value of orderByColumn followed by orderDirection.
            String orderby=TextUtils.isEmpty(orderByColumn)?null:String.format(" ORDER BY %s %s",orderByColumn,orderDirection);
            // A limit of 0 means no limit, and offset is then dropped as well; limit 10 with
            // offset 20 gives " limit 10 offset 20".
            String limitStr=limit==0?null: String.format(" limit %s offset %s",limit,offset);
            // With table t, whereClause "x=1", orderByColumn "sort", orderDirection "DESC", limit
            // 5 and offset 0, the result is "SELECT * from t where x=1 ORDER BY sort DESC limit 5
            // offset 0".
            query=String.format("%s%s%s%s", query,
                    TextUtils.isEmpty(where)?"":where,
                    TextUtils.isEmpty(orderby)?"":orderby,
                    TextUtils.isEmpty(limitStr)?"":limitStr);
            // No selection arguments are passed, so every value must already be written into the
            // clause text.
            cursor = db.rawQuery(query, null);
            // The body returns on the first row, so at most one row is read; with no rows the loop
            // ends and null is returned below.
            while (cursor.moveToNext())
            {
                Label data=new Label();
                // Columns are looked up by name, so the table's column order does not matter, only
                // names such as mid, ua, lsa, st and ds.
                data.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                data.setId(cursor.getLong(cursor.getColumnIndex("id")));
                data.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                data.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setColor(cursor.getString(cursor.getColumnIndex("color")));
                data.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                data.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lsa")));
                data.setSyncStatus(cursor.getInt(cursor.getColumnIndex("st")));
                data.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("ds")));
                data.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                data.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
               // Returning from inside the try still runs the finally block, so the cursor is
               // closed before the caller gets the Label.
               return data;
            }
        }
        catch (Exception ex)
        {
            // The exception is printed and swallowed, so a failed query returns null just like an
            // empty result.
            ex.printStackTrace();
        }
        finally
        {
            // Closing here covers the return path, the exception path and the no-row path alike.
            if(cursor!=null&&!cursor.isClosed())
            {
                cursor.close();
            }
        }
        return null;
    }
    @Override
    protected List<Label> queryList(RoomDatabase rdb)
    {
        return queryListFrom(rdb.getTableName(Label.class),rdb);
    }

    @Override
    protected List<Label> queryListFrom(String tbName, RoomDatabase rdb)
    {
        // A missing table gives null, while an existing table with no matching rows gives an empty
        // list.
        if(!rdb.tableExists(tbName)) return null;
        List<Label> list=new ArrayList<>();
        Cursor cursor= null;
        try{
            SQLiteDatabase db = rdb.getReadableDatabase();
            String query= String.format("SELECT * from %s",tbName);
            String where=TextUtils.isEmpty(whereClause)?null:" where "+whereClause;
            String orderby=TextUtils.isEmpty(orderByColumn)?null:String.format(" ORDER BY %s %s",orderByColumn,orderDirection);
            String limitStr=limit==0?null: String.format(" limit %s offset %s",limit,offset);
            query=String.format("%s%s%s%s", query,
                    TextUtils.isEmpty(where)?"":where,
                    TextUtils.isEmpty(orderby)?"":orderby,
                    TextUtils.isEmpty(limitStr)?"":limitStr);
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext())
            {
                Label data=new Label();
                data.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                data.setId(cursor.getLong(cursor.getColumnIndex("id")));
                data.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                data.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setColor(cursor.getString(cursor.getColumnIndex("color")));
                data.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                data.setLastSyncAt(cursor.getLong(cursor.getColumnIndex("lsa")));
                data.setSyncStatus(cursor.getInt(cursor.getColumnIndex("st")));
                data.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("ds")));
                data.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                // Rows are added in cursor order, so list order follows the ORDER BY clause when
                // one is set and is otherwise whatever SQLite returns.
                list.add(data);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // On any failure the partly filled list is discarded and null returned; the finally
            // block still closes the cursor.
            return null;
        }
        finally
        {
            if(cursor!=null&&!cursor.isClosed())
            {
                cursor.close();
            }
        }
        return list;
    }

}
