/*
 * Keeps one shared database instance, created by init and read back with getInstance, which
 * returns null before init; later init calls are ignored even with another name.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.ixriza.weatherwy.room.RoomDatabase;

public class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    /**
     * Null or already closed cursors are skipped, and an exception from one close is printed so
     * the remaining cursors still get closed.
     */
    public static void closeCursors(Cursor... cursors) {
        if ((null == cursors) || (0 == cursors.length)) {
            return;
        }
        for (Cursor cursor : cursors) {
            if (null != cursor) {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void init(Context context, String dbName) {
        if (instance == null) {
            instance = new AppDatabase(context, dbName);
        }
    }

    public AppDatabase(Context context, String name) {
        super(context, name);
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    public void startTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /**
     * Marks success before ending, so the work begun by startTransaction is kept.
     */
    public void commitTransaction() {
        getWritableDatabase().setTransactionSuccessful();
        getWritableDatabase().endTransaction();
    }
}
