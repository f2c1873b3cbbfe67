/*
 * Writes column changes to existing rows, either from explicit name and value pairs or by
 * reflecting over an entity's annotated fields. Each method first checks that the table exists and
 * returns false if it does not. It then builds a ContentValues, converting each value with
 * RoomDatabase.putValue (or with toString for non-generated primary keys), and calls
 * SQLiteDatabase.update. The boolean reports only whether an exception was thrown: the row count
 * from update is ignored, so a where clause that matches nothing still returns true.
 */
package com.ixriza.weatherwy.room;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import app.data.Column;
import app.data.Ignore;
import app.data.PrimaryKey;

/**
 * Utility class responsible for update operations.
 */
final class RoomUpdateUtils {

    /**
     * The table name comes from the class through db.getTableName. where is raw SQL with no bound
     * arguments, and a null where updates every row of the table.
     */
    static boolean updateClassField(RoomDatabase db, Class<?> type, String fieldName, Object fieldValue, String where) {
        final String tableName = db.getTableName(type);
        if (!db.tableExists(tableName)) {
            return false;
        }
        boolean ret = true;
        try {
            final ContentValues values = new ContentValues();
            RoomDatabase.putValue(values, fieldName, fieldValue);
            final SQLiteDatabase database = db.getReadableDatabase();
            database.update(tableName, values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Sets three columns in one update statement, so all three change together for each matching
     * row.
     */
    static boolean updateThreeFields(RoomDatabase db, String tableName, String fieldName1, Object fieldValue1, String fieldName2, Object fieldValue2, String fieldName3, Object fieldValue3, String where) {
        if (!db.tableExists(tableName)) {
            return false;
        }
        boolean ret = true;
        try {
            final ContentValues values = new ContentValues();
            RoomDatabase.putValue(values, fieldName1, fieldValue1);
            RoomDatabase.putValue(values, fieldName2, fieldValue2);
            RoomDatabase.putValue(values, fieldName3, fieldValue3);
            final SQLiteDatabase database = db.getWritableDatabase();
            database.update(tableName, values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * columns and values are paired by index, and extra values are ignored. A values array shorter
     * than columns throws before update runs, so nothing changes and the method returns false.
     */
    static boolean updateColumns(RoomDatabase db, String tableName, String[] columns, Object[] values, String where) {
        if (!db.tableExists(tableName)) {
            return false;
        }
        boolean ret = true;
        try {
            final ContentValues contentValues = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                RoomDatabase.putValue(contentValues, columns[i], values[i]);
            }
            final SQLiteDatabase database = db.getWritableDatabase();
            database.update(tableName, contentValues, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Finds the table from the entity's class; whereArgs fill the ? placeholders in where.
     */
    static boolean updateEntity(RoomDatabase db, Object entity, String where, String... whereArgs) {
        final Class<?> type = entity.getClass();
        final String tableName = db.getTableName(type);
        return updateEntityWhere(db, entity, tableName, where, whereArgs);
    }

    static boolean updateEntityWhere(RoomDatabase db, Object entity, String tblName, String where, String[] whereArgs) {
        if (!db.tableExists(tblName)) {
            return false;
        }
        boolean ret = true;
        final Class<?> type = entity.getClass();
        final ContentValues values = new ContentValues();
        // Only fields declared on the entity's own class are considered.
        final Field[] fields = type.getDeclaredFields();
        try {
            final SQLiteDatabase database = db.getWritableDatabase();
            for (Field field : fields) {
                field.setAccessible(true);
                // A Column field that also carries Ignore is left out, so that column keeps its
                // stored value.
                if (field.isAnnotationPresent(Column.class) && !field.isAnnotationPresent(Ignore.class)) {
                    final Column columnInfo = field.getAnnotation(Column.class);
                    final String valueName = columnInfo.column();
                    final Object valueObj = field.get(entity);
                    RoomDatabase.putValue(values, valueName, valueObj);
                } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                    final PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                    final boolean autoGenerate = primaryKey.autoGenerate();
                    final String name = primaryKey.column();
                    if (!autoGenerate) {
                        final Object primaryValue = field.get(entity);
                        // A null key is written as '' rather than being left out of the update.
                        values.put(name, primaryValue != null ? primaryValue.toString() : "");
                    }
                }
            }
            // All collected columns are written to every row that matches where, with whereArgs
            // bound to its placeholders.
            database.update(tblName, values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Sets one column in the named table for the rows that match where, with no bound arguments.
     */
    static boolean updateFieldInTable(RoomDatabase db, String tableName, String fieldName, Object fieldValue, String where) {
        if (!db.tableExists(tableName)) {
            return false;
        }
        boolean ret = true;
        try {
            final ContentValues values = new ContentValues();
            RoomDatabase.putValue(values, fieldName, fieldValue);
            final SQLiteDatabase database = db.getReadableDatabase();
            database.update(tableName, values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Sets two columns in a single update for the rows that match where.
     */
    static boolean updateTwoFields(RoomDatabase db, String tableName, String fieldName1, Object fieldValue1, String fieldName2, Object fieldValue2, String where) {
        if (!db.tableExists(tableName)) {
            return false;
        }
        boolean ret = true;
        try {
            final ContentValues values = new ContentValues();
            RoomDatabase.putValue(values, fieldName1, fieldValue1);
            RoomDatabase.putValue(values, fieldName2, fieldValue2);
            final SQLiteDatabase database = db.getReadableDatabase();
            database.update(tableName, values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
