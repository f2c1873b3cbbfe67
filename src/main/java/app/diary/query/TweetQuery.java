/*
 * Reads Tweet rows from a SQLite table through the RoomDatabase helper and maps each row's columns
 * onto a new Tweet by column name. Both read paths first check that the table exists. They then
 * build one SELECT from builder state inherited from QueryBuilder: where text, order column and
 * direction, limit and offset. That state must therefore be set before either query runs.
 * queryFirst and queryList only resolve the table name for the Tweet class and delegate; readTweet
 * stops at the first row, while queryListFrom collects every row, and both close the cursor in a
 * finally block.
 */
package app.diary.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Tweet;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class TweetQuery extends QueryBuilder<Tweet> {
    /**
     * The table name is derived from the entity class by RoomDatabase.getTableName, so which table
     * is read is decided there, not here.
     */
    @Override
    protected Tweet queryFirst(RoomDatabase roomDatabase) {
        Class<?> cl = Tweet.class;
        return readTweet(roomDatabase.getTableName(cl), roomDatabase);
    }

    /**
     * Yields at most one Tweet, because the loop body returns on its first pass. Limit, offset and
     * ordering therefore only decide which row comes first. Returns null when the table is
     * missing, when the result has no rows, or when any exception is thrown while querying or
     * mapping.
     */
    @SuppressLint("Range")
    protected Tweet readTweet(String tableName, RoomDatabase roomDatabase) {
        Cursor cursor = null;
        // This check sits before the try, so a missing table returns null without opening a cursor
        // or reaching the finally block.
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }
        // Worked example: whereClause "uid = 5", orderByColumn "ca", orderDirection "desc", limit
        // 20 and offset 40 give "SELECT * from <table> where uid = 5 ORDER BY ca desc limit 20
        // offset 40". With limit 0 the whole limit part is dropped, offset included. The where
        // text is inserted verbatim and the selection arguments are null, so any values must
        // already be written into it.
        try {
            // Optional where, order and limit clauses are appended only when set
            cursor = roomDatabase.getReadableDatabase().rawQuery(String.format("SELECT * from %s", new Object[]{tableName})
                    + (TextUtils.isEmpty(whereClause) ? "" : " where " + whereClause)
                    + (TextUtils.isEmpty(this.orderByColumn) ? "" : String.format(" ORDER BY %s %s", new Object[]{this.orderByColumn, orderDirection}))
                    + (limit == 0 ? "" : String.format(" limit %s offset %s", new Object[]{Integer.valueOf(limit), Integer.valueOf(offset)}))
                    , null);
            while (cursor.moveToNext()) {
                Tweet tweet = new Tweet();
                // Each column is found by name, so column order in the table does not matter.
                // getColumnIndex yields -1 for an absent column, which is the case the Range lint
                // suppression on this method covers. mid is read as an int while id and uid are
                // read as longs, so the column types must fit those widths.
                tweet.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                tweet.setId(cursor.getLong(cursor.getColumnIndex("id")));
                tweet.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                tweet.setNickname(cursor.getString(cursor.getColumnIndex("nn")));
                tweet.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                tweet.setAddress(cursor.getString(cursor.getColumnIndex("addr")));
                tweet.setContent(cursor.getString(cursor.getColumnIndex("content")));
                tweet.setCity(cursor.getString(cursor.getColumnIndex("city")));
                tweet.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                tweet.setAnonymous(cursor.getInt(cursor.getColumnIndex("ams")));
                tweet.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dc")));
                tweet.setCommentCount(cursor.getInt(cursor.getColumnIndex("cc")));
                tweet.setInformCount(cursor.getInt(cursor.getColumnIndex("ic")));
                tweet.setLikeCount(cursor.getInt(cursor.getColumnIndex("lc")));
                tweet.setMyActionType(cursor.getInt(cursor.getColumnIndex("ac")));
                tweet.setQuotePostId(cursor.getInt(cursor.getColumnIndex("qid")));
                tweet.setStatus(cursor.getInt(cursor.getColumnIndex("st")));
                tweet.setWeatherType(cursor.getInt(cursor.getColumnIndex("wt")));
                tweet.setMediaList(cursor.getString(cursor.getColumnIndex("ml")));
                tweet.setStreet(cursor.getString(cursor.getColumnIndex("street")));
                tweet.setWeatherJson(cursor.getString(cursor.getColumnIndex("wj")));
                tweet.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                tweet.setLatitude(cursor.getString(cursor.getColumnIndex("lat")));
                tweet.setLongitude(cursor.getString(cursor.getColumnIndex("lot")));
                tweet.setCreateAt(cursor.getLong(cursor.getColumnIndex("ca")));
                tweet.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                // Returning from inside the loop still runs the finally block, so the cursor is
                // closed on this path too.
                return tweet;
            }
            return null;
        } catch (Exception e) {
            // Any failure is only printed and turned into null, so a caller sees the same result
            // as for an empty result or a missing table.
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected List<Tweet> queryList(RoomDatabase roomDatabase) {
        return queryListFrom(roomDatabase.getTableName(Tweet.class), roomDatabase);
    }

    /**
     * Unlike readTweet, this returns an empty list when the query matches no rows. It still
     * returns null when the table is missing or an exception occurs, so callers must handle both.
     * Rows are added in cursor order, which follows the ORDER BY clause when one is set.
     */
    @SuppressLint("Range")
    @Override
    protected List<Tweet> queryListFrom(String tableName, RoomDatabase roomDatabase) {
        Cursor cursor = null;
        if (!roomDatabase.tableExists(tableName)) {
            return null;
        }
        // The list is built up row by row; if mapping fails partway, the rows gathered so far are
        // discarded and null is returned instead.
        List<Tweet> tweetList = new ArrayList<>();
        try {
            // Optional where, order and limit clauses are appended only when set
            cursor = roomDatabase.getReadableDatabase().rawQuery(String.format("SELECT * from %s", new Object[]{tableName})
                    + (TextUtils.isEmpty(whereClause) ? "" : " where " + whereClause)
                    + (TextUtils.isEmpty(this.orderByColumn) ? "" : String.format(" ORDER BY %s %s", new Object[]{this.orderByColumn, orderDirection}))
                    + (limit == 0 ? "" : String.format(" limit %s offset %s", new Object[]{Integer.valueOf(limit), Integer.valueOf(offset)}))
                    , null);
            while (cursor.moveToNext()) {
                Tweet tweet = new Tweet();
                tweet.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                tweet.setId(cursor.getLong(cursor.getColumnIndex("id")));
                tweet.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                tweet.setNickname(cursor.getString(cursor.getColumnIndex("nn")));
                tweet.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                tweet.setAddress(cursor.getString(cursor.getColumnIndex("addr")));
                tweet.setContent(cursor.getString(cursor.getColumnIndex("content")));
                tweet.setCity(cursor.getString(cursor.getColumnIndex("city")));
                tweet.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                tweet.setAnonymous(cursor.getInt(cursor.getColumnIndex("ams")));
                tweet.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dc")));
                tweet.setCommentCount(cursor.getInt(cursor.getColumnIndex("cc")));
                tweet.setInformCount(cursor.getInt(cursor.getColumnIndex("ic")));
                tweet.setLikeCount(cursor.getInt(cursor.getColumnIndex("lc")));
                tweet.setMyActionType(cursor.getInt(cursor.getColumnIndex("ac")));
                tweet.setQuotePostId(cursor.getInt(cursor.getColumnIndex("qid")));
                tweet.setStatus(cursor.getInt(cursor.getColumnIndex("st")));
                tweet.setWeatherType(cursor.getInt(cursor.getColumnIndex("wt")));
                tweet.setMediaList(cursor.getString(cursor.getColumnIndex("ml")));
                tweet.setStreet(cursor.getString(cursor.getColumnIndex("street")));
                tweet.setWeatherJson(cursor.getString(cursor.getColumnIndex("wj")));
                tweet.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                tweet.setLatitude(cursor.getString(cursor.getColumnIndex("lat")));
                tweet.setLongitude(cursor.getString(cursor.getColumnIndex("lot")));
                tweet.setCreateAt(cursor.getLong(cursor.getColumnIndex("ca")));
                tweet.setUpdateAt(cursor.getLong(cursor.getColumnIndex("ua")));
                tweetList.add(tweet);
            }
            return tweetList;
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
