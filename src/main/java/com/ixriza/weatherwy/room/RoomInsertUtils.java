/*
 * Turns annotated entity objects into SQLite rows by reflection. Each declared field marked Column
 * is written under its annotation's column name, and a PrimaryKey field is written only when its
 * autoGenerate flag is false. insertEntity finds the table name from the entity's class through
 * RoomDatabase and passes the work to insertFields, which inserts one row outside any transaction.
 * insertAll inserts a whole list under one transaction, so one failing row rolls back the list.
 * Both paths first check that the table exists and return false rather than throwing.
 */
package com.ixriza.weatherwy.room;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import app.data.Column;
import app.data.PrimaryKey;

/**
 * Utility class responsible for insert operations.
 */
final class RoomInsertUtils {

    /**
     * The entity must be non-null, since getClass is called before any check; a class whose table
     * does not exist returns false without inserting.
     */
    static boolean insertEntity(RoomDatabase db, Object entity) {
        final Class<?> type = entity.getClass();
        final String tableName = db.getTableName(type);
        if (!db.tableExists(tableName)) {
            return false;
        }
        return insertFields(db, entity, tableName);
    }

    /**
     * A null or empty list returns false before the table check, so an empty batch reports the
     * same result as a failure.
     */
    static <T> boolean insertAll(RoomDatabase db, List<T> beans, String tblName) {
        if (beans == null || beans.size() == 0) {
            return false;
        }
        if (!db.tableExists(tblName)) {
            return false;
        }
        boolean ret = true;
        final SQLiteDatabase database = db.getWritableDatabase();
        // The transaction covers every row, and only setTransactionSuccessful at the end commits
        // it. An exception part-way leaves endTransaction to roll back the rows already inserted.
        database.beginTransaction();
        try {
            final Iterator<T> iterator = beans.iterator();
            while (iterator.hasNext()) {
                final Object obj = iterator.next();
                final Class<?> objType = obj.getClass();
                final ContentValues values = new ContentValues();
                // Fields are read per row because each element may be of a different class;
                // getDeclaredFields gives only the fields declared on that class itself, not
                // inherited ones.
                final Field[] fields = objType.getDeclaredFields();
                for (Field field : fields) {
                    // Lets field.get read private fields.
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Column.class)) {
                        final Column columnInfo = field.getAnnotation(Column.class);
                        final String valueName = columnInfo.column();
                        final Object valueObj = field.get(obj);
                        // Booleans are stored as integers: true becomes 1 and false becomes 0.
                        if (valueObj instanceof Boolean) {
                            values.put(valueName, ((Boolean) valueObj).booleanValue() ? 1 : 0);
                        } else if (valueObj instanceof Float) {
                            values.put(valueName, (Float) valueObj);
                        } else if (valueObj instanceof Double) {
                            values.put(valueName, (Double) valueObj);
                        } else if (valueObj instanceof String) {
                            values.put(valueName, valueObj.toString());
                        } else if (valueObj instanceof Integer) {
                            values.put(valueName, (Integer) valueObj);
                        } else if (valueObj == null) {
                            // A null field is stored as an empty string rather than left out of
                            // the row.
                            values.put(valueName, "");
                        } else {
                            // Any other type, such as Long, is stored as its toString text.
                            values.put(valueName, valueObj.toString());
                        }
                    } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                        // A field marked both Column and PrimaryKey takes the Column branch,
                        // because that check comes first.
                        final PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                        final boolean autoGenerate = primaryKey.autoGenerate();
                        final String name = primaryKey.column();
                        if (!autoGenerate) {
                            final Object primaryValue = field.get(obj);
                            values.put(name, primaryValue != null ? primaryValue.toString() : "");
                        }
                    }
                }
                // A row that fails to insert throws, so the whole batch is rolled back and ret is
                // cleared.
                if (database.insert(tblName, "", values) == -1) {
                    throw new IllegalStateException("Insert failed for table " + tblName);
                }
            }
            // Reached only when every row inserted; it marks the transaction to be committed by
            // endTransaction.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection or insert error is printed and turned into a false result instead of
            // propagating.
            ret = false;
        } finally {
            // endTransaction is skipped when the database is no longer open.
            if (database.isOpen()) {
                database.endTransaction();
            }
        }
        return ret;
    }

    /**
     * Inserts a single row from db_obj using the same field-to-column mapping as insertAll.
     * Returns false for a null object, a missing table, a class with no declared fields, or any
     * exception.
     */
    static boolean insertFields(RoomDatabase db, Object db_obj, String tblName) {
        boolean ret = false;
        if (db_obj == null) {
            return ret;
        }
        if (!db.tableExists(tblName)) {
            return ret;
        }
        final Class<?> db_type = db_obj.getClass();
        final ContentValues values = new ContentValues();
        final Field[] db_fields = db_type.getDeclaredFields();
        // A class with no declared fields would yield empty values, so the method returns before
        // building or inserting anything.
        if (db_fields.length <= 0) {
            return ret;
        }
        try {
            for (Field field : db_fields) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Column.class)) {
                    final Column columnInfo = field.getAnnotation(Column.class);
                    final String valueName = columnInfo.column();
                    final Object valueObj = field.get(db_obj);
                    if (valueObj instanceof Boolean) {
                        values.put(valueName, (Boolean) valueObj ? 1 : 0);
                    } else if (valueObj instanceof Float) {
                        values.put(valueName, (Float) valueObj);
                    } else if (valueObj instanceof Double) {
                        values.put(valueName, (Double) valueObj);
                    } else if (valueObj instanceof String) {
                        values.put(valueName, valueObj.toString());
                    } else if (valueObj instanceof Integer) {
                        values.put(valueName, (Integer) valueObj);
                    } else if (valueObj == null) {
                        values.put(valueName, "");
                    } else {
                        values.put(valueName, valueObj.toString());
                    }
                } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                    final PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                    final boolean autoGenerate = primaryKey.autoGenerate();
                    final String name = primaryKey.column();
                    if (!autoGenerate) {
                        final Object primaryValue = field.get(db_obj);
                        values.put(name, primaryValue != null ? primaryValue.toString() : "");
                    }
                }
            }
            // This method asks for the writable database only after all values are built, so a
            // reflection failure ends the method before that request.
            final SQLiteDatabase database = db.getWritableDatabase();
            final long result = database.insert(tblName, "", values);
            // SQLiteDatabase.insert returns -1 on failure, so only another result sets ret to true.
            ret = result != -1;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
