/*
 * Reads MediaRes rows from a SQLite table into MediaRes objects, either only the first match or
 * all matches. The SQL text is composed from the inherited filter, ordering and paging fields,
 * which callers set before running a query. Each column is read by name and copied onto the
 * matching MediaRes setter, and the cursor is closed on every exit path.
 */
package app.diary.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class MediaResCursorReader extends com.ixriza.weatherwy.room.QueryBuilder<MediaRes>
{

    @Override
    protected MediaRes queryFirst(RoomDatabase rdb)
    {
        // Resolves the table registered for MediaRes and delegates, so queryFirstFrom can reuse
        // the same settings on any named table.
        return queryFirstFrom(rdb.getTableName(MediaRes.class),rdb);
    }

    protected MediaRes queryFirstFrom(String tbName,RoomDatabase rdb)
    {
        // Returns null without touching the database when the table is absent.
        if(!rdb.tableExists(tbName)) return null;
        Cursor cursor= null;
        try{
            SQLiteDatabase db = rdb.getReadableDatabase();
            String query= String.format("SELECT * from %s",tbName);
            // The where, order and limit pieces each collapse to an empty string when unset, so
            // with nothing set the query is just "SELECT * from" plus the table name.
            String where=TextUtils.isEmpty(whereClause)?null:" where "+whereClause;
            String orderby=TextUtils.isEmpty(orderByColumn)?null:String.format(" ORDER BY %s %s",orderByColumn,orderDirection);
            // Only limit decides whether paging is applied; offset 15 with limit 0 produces no
            // limit or offset text at all.
            String limitStr=limit==0?null: String.format(" limit %s offset %s",limit,offset);
            query=String.format("%s%s%s%s", query,
                    TextUtils.isEmpty(where)?"":where,
                    TextUtils.isEmpty(orderby)?"":orderby,
                    TextUtils.isEmpty(limitStr)?"":limitStr);
            // All filter values travel inside the SQL string because the argument array is null.
            cursor = db.rawQuery(query, null);
            // Only the first row is mapped; the return inside the loop ends reading after it.
            while (cursor.moveToNext())
            {
                MediaRes data=new MediaRes();
                data.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                // Short column names fn, fp, ut, mt, modid, modt and muid map to the file, upload,
                // media type and module setters.
                data.setFileName(cursor.getString(cursor.getColumnIndex("fn")));
                data.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                data.setFilePath(cursor.getString(cursor.getColumnIndex("fp")));
                data.setIsUpload(cursor.getInt(cursor.getColumnIndex("ut")));
                data.setMediaType(cursor.getInt(cursor.getColumnIndex("mt")));
                data.setModuleId(cursor.getInt(cursor.getColumnIndex("modid")));
                data.setModuleType(cursor.getInt(cursor.getColumnIndex("modt")));
                data.setModuleLocalId(cursor.getString(cursor.getColumnIndex("muid")));
               // The finally block below runs before this value reaches the caller, closing the
               // cursor.
               return data;
            }
        }
        catch (Exception ex)
        {
            // Errors are printed only; the method then falls through to return null.
            ex.printStackTrace();
        }
        finally
        {
            if(cursor!=null&&!cursor.isClosed())
            {
                cursor.close();
            }
        }
        return null;
    }
    @Override
    protected List<MediaRes> queryList(RoomDatabase rdb)
    {
        return queryListFrom(rdb.getTableName(MediaRes.class),rdb);
    }

    @Override
    protected List<MediaRes> queryListFrom(String tbName, RoomDatabase rdb)
    {
        // Null here signals a missing table; an empty list means the table exists but nothing
        // matched.
        if(!rdb.tableExists(tbName)) return null;
        List<MediaRes> list=new ArrayList<>();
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
            // Each row creates a fresh MediaRes, so list entries share no state.
            while (cursor.moveToNext())
            {
                MediaRes data=new MediaRes();
                data.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                data.setFileName(cursor.getString(cursor.getColumnIndex("fn")));
                data.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                data.setFilePath(cursor.getString(cursor.getColumnIndex("fp")));
                data.setIsUpload(cursor.getInt(cursor.getColumnIndex("ut")));
                data.setMediaType(cursor.getInt(cursor.getColumnIndex("mt")));
                data.setModuleId(cursor.getInt(cursor.getColumnIndex("modid")));
                data.setModuleType(cursor.getInt(cursor.getColumnIndex("modt")));
                data.setModuleLocalId(cursor.getString(cursor.getColumnIndex("muid")));
                list.add(data);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any exception makes the whole result null instead of returning the rows read so far.
            return null;
        }
        finally
        {
            // The cursor is closed whether the loop finished, returned early or threw.
            if(cursor!=null&&!cursor.isClosed())
            {
                cursor.close();
            }
        }
        return list;
    }

}
