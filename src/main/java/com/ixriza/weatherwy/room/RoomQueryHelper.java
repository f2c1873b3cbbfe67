/*
 * Static helpers that run raw SQLite queries through a RoomDatabase and map rows onto plain
 * objects by reflection. selectList and selectOne take the table name from the class when none is
 * given, stop early when the table is missing, build the SQL by string formatting, then copy each
 * column named by a Column or PrimaryKey annotation into its field. existsWhere and tableExists
 * only answer whether rows exist. Failures are caught, printed and turned into null or false.
 */
package com.ixriza.weatherwy.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;
import app.data.Column;
import app.data.PrimaryKey;

final class RoomQueryHelper {

    /**
     * SQLite sql拼写
     * @param database DataBase
     * @param table table name
     * @param objectClass return type
     * @param whereCaluse where condition
     * @param order 输出结果的排序
     * @param orderDirection 正序或者逆序
     * @param limit 输出记录的长度,0表示不限制
     * @param offset 偏移量
     * @param <T> T
     * @return 记录列表,表不存在或出错时返回null
     */
    static <T> List<T> selectList(RoomDatabase database, String table, Class<T> objectClass, String whereCaluse, String order, String orderDirection, int limit, int offset) {
        // An empty or null table name means the name is taken from the class via
        // database.getTableName.
        if (TextUtils.isEmpty(table)) {
            table = database.getTableName(objectClass);
        }
        // A missing table gives null, not an empty list; an existing table with no matching rows
        // gives an empty list.
        if (!database.tableExists(table)) {
            return null;
        }

        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            String sql;
            String where = TextUtils.isEmpty(whereCaluse) ? null : (" where " + whereCaluse);
            String orderBy = TextUtils.isEmpty(order) ? null : String.format(" ORDER BY %s %s", order, orderDirection);
            // limit 0 leaves out the whole clause, so offset is ignored too; for example limit 10
            // and offset 20 produce " limit 10 offset 20".
            String limitStr = (limit == 0) ? null : String.format(" limit %s offset %s", limit, offset);
            // With table city, whereCaluse id=1, order sort, orderDirection DESC and limit 0 the
            // text is "SELECT * from city where id=1 ORDER BY sort DESC".
            sql = String.format("%s%s%s%s",
                    String.format("SELECT * from %s", table),
                    TextUtils.isEmpty(where) ? "" : where,
                    TextUtils.isEmpty(orderBy) ? "" : orderBy,
                    TextUtils.isEmpty(limitStr) ? "" : limitStr);
            // No bind arguments are passed, so the where text must already contain its literal
            // values and any quoting they need.
            cursor = db.rawQuery(sql, null);
            // getDeclaredFields covers only fields declared on objectClass itself, so annotated
            // fields of a superclass are never filled.
            Field[] fields = objectClass.getDeclaredFields();
            while (cursor.moveToNext()) {
                // Needs a no-argument constructor the code can call; if it fails, the exception is
                // caught below and the whole call returns null.
                T object = objectClass.newInstance();
                for (Field field : fields) {
                    field.setAccessible(true);
                    String columnName = "";
                    // Column wins when a field carries both annotations; fields with neither, or
                    // with an empty column name, are skipped by the check below.
                    if (field.isAnnotationPresent(Column.class)) {
                        columnName = field.getAnnotation(Column.class).column();
                    } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                        columnName = field.getAnnotation(PrimaryKey.class).column();
                    }
                    if (TextUtils.isEmpty(columnName)) {
                        continue;
                    }
                    Class<?> fieldClass = field.getType();
                    // Only int, String, long, float, double and boolean types and their wrappers
                    // are copied; fields of any other type keep their constructor values.
                    if (fieldClass.equals(int.class) || fieldClass.equals(Integer.class)) {
                        field.set(object, cursor.getInt(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(String.class)) {
                        field.set(object, cursor.getString(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(long.class) || fieldClass.equals(Long.class)) {
                        field.set(object, cursor.getLong(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(float.class) || fieldClass.equals(Float.class)) {
                        field.set(object, cursor.getFloat(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(double.class) || fieldClass.equals(Double.class)) {
                        field.set(object, cursor.getDouble(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(boolean.class) || fieldClass.equals(Boolean.class)) {
                        // Booleans are read as integers and become true only for exactly 1, so 2
                        // or -1 read as false.
                        field.set(object, cursor.getInt(cursor.getColumnIndex(columnName)) == 1);
                    }
                }
                result.add(object);
            }
        } catch (Exception ex) {
            // Any failure during query or mapping discards rows already built and returns null.
            ex.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the return inside catch, so the cursor reaches
            // AppDatabase.closeCursors even when still null.
            AppDatabase.closeCursors(cursor);
        }
        return result;
    }

    /**
     * 用whereClause语句查找表,返回唯一一条记录(如果有多条记录取第一条,没有返回null)
     * @param db db
     * @param table table name
     * @param tClass return object type
     * @param whereClause where Condition
     * @param <T> T
     * @return T Object
     */
    static <T> T selectOne(RoomDatabase db, String table, Class<T> tClass, String whereClause) {
        if (TextUtils.isEmpty(table)) {
            table = db.getTableName(tClass);
        }
        if (!db.tableExists(table)) {
            return null;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = db.getReadableDatabase();
            String sql;
            // No ORDER BY is added, so which row comes first when several match is left to SQLite.
            String where = TextUtils.isEmpty(whereClause) ? null : (" where " + whereClause);
            sql = String.format("%s%s",
                    String.format("SELECT * from %s", table),
                    TextUtils.isEmpty(where) ? "" : where);
            cursor = database.rawQuery(sql, null);
            Field[] fields = tClass.getDeclaredFields();
            if (cursor.moveToNext()) {
                T object = tClass.newInstance();
                for (Field field : fields) {
                    field.setAccessible(true);
                    String columnName = "";
                    if (field.isAnnotationPresent(Column.class)) {
                        columnName = field.getAnnotation(Column.class).column();
                    } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                        columnName = field.getAnnotation(PrimaryKey.class).column();
                    }
                    if (TextUtils.isEmpty(columnName)) {
                        continue;
                    }
                    Class<?> fieldClass = field.getType();
                    if (fieldClass.equals(int.class) || fieldClass.equals(Integer.class)) {
                        field.set(object, cursor.getInt(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(String.class)) {
                        field.set(object, cursor.getString(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(long.class) || fieldClass.equals(Long.class)) {
                        field.set(object, cursor.getLong(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(float.class) || fieldClass.equals(Float.class)) {
                        field.set(object, cursor.getFloat(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(double.class) || fieldClass.equals(Double.class)) {
                        field.set(object, cursor.getDouble(cursor.getColumnIndex(columnName)));
                    } else if (fieldClass.equals(boolean.class) || fieldClass.equals(Boolean.class)) {
                        field.set(object, cursor.getInt(cursor.getColumnIndex(columnName)) == 1);
                    }
                }
                return object;
            }
        } catch (Exception ex) {
            // Errors fall through to the final return, so an error and no match both yield null.
            ex.printStackTrace();
        } finally {
            AppDatabase.closeCursors(cursor);
        }
        return null;
    }

    /**
     * 用where语句,查询数据库,返回是否存在该记录
     * @param db db
     * @param table table name
     * @param where where condition
     * @param values select value
     * @return true:存在记录
     */
    static boolean existsWhere(RoomDatabase db, String table, String where, String... values) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;

        try {
            // table and where are formatted into the text, while values bind to the ? placeholders
            // in where, in order, as in "name=? and id=?" with values "a", "1".
            String sql = String.format("SELECT * FROM %s where %s", table, where);
            cursor = database.rawQuery(sql, values);
            return cursor.moveToNext();
        } catch (Exception ex) {
            // A missing table makes rawQuery throw, which lands here and gives false, as no check
            // for the table runs first.
            ex.printStackTrace();
        } finally {
            AppDatabase.closeCursors(cursor);
        }
        return false;
    }

    /**
     * 检查数据库中的某个table是否存在
     * @param db db
     * @param tableName table name
     * @return true:exists
     */
    static boolean tableExists(RoomDatabase db, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        // sqlite_master lists tables, indexes, views and triggers, and this query does not filter
        // on type, so any schema entry with the name counts.
        String checkTableSql = "select * from sqlite_master where name=?";
        Cursor cursor = null;
        try {
            cursor = db.getReadableDatabase().rawQuery(checkTableSql, new String[]{tableName});
            return cursor.getCount() != 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            AppDatabase.closeCursors(cursor);
        }
        return false;
    }

    /**
     * Passes a null table so selectOne takes the table name from tClass; an empty where reads the
     * first row of the whole table.
     */
    static <T> T selectOneWhere(RoomDatabase db, Class<T> tClass, String where) {
        return selectOne(db, null, tClass, where);
    }
}
