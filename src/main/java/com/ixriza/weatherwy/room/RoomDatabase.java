/*
 * Public entry point: an SQLiteOpenHelper whose public methods each forward to a package-private
 * helper class (AggregateQuery, ColumnMigrator, DatabaseDeleter, TableManager and others), passing
 * itself along. Those classes call back into getTableName, tableExists, getColumnType and the
 * readable or writable database. No schema is made in onCreate; tables are built on demand from
 * annotated bean classes, and later schema changes happen by adding missing columns. Table names
 * always come from the Table annotation on the bean class.
 */
package com.ixriza.weatherwy.room;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

import app.data.Table;

public class RoomDatabase extends SQLiteOpenHelper {

    /**
     * Opens the default database file at version 1; with the version fixed, the empty onUpgrade is
     * not reached for files made by this helper.
     */
    public RoomDatabase(Context context) {
        super(context, "weather_with_you.db", null, 1);
    }

    /**
     * Same as the default constructor but with a caller-chosen file name, so several database
     * files can use the same table logic.
     */
    public RoomDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    /**
     * Left empty because tables are made by createTable or createTableNamed when first needed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    /**
     * Left empty; schema changes go through addMissingColumns and addColumn instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public void addColumn(String tableName, String columnName, String columnType) { ColumnMigrator.addColumn(this, tableName, columnName, columnType); }
    public boolean addMissingColumns(String tableName, Class<?> cls) { return ColumnMigrator.addMissingColumns(this, tableName, cls); }
    public void dropTable(String tableName) { TableManager.dropTable(this, tableName); }
    /**
     * getTableName throws IllegalStateException for a class with no usable Table annotation, and
     * that propagates from every ByClass or For method.
     */
    public void dropTableFor(Class<?> cls) { dropTable(getTableName(cls)); }
    public void createTableNamed(String tableName, Class<?> clazz) { TableManager.buildCreateTable(this, tableName, clazz); }
    public void createTable(Class<?> clazz) { TableManager.createTableForClass(this, clazz); }
    /**
     * insert writes to the table named by the bean's class, while insertValue writes the same bean
     * into an explicit table.
     */
    public boolean insert(Object bean) { return RoomInsertUtils.insertEntity(this, bean); }
    public boolean insertValue(String tableName, Object bean) { return RoomInsertUtils.insertFields(this, bean, tableName); }
    public long countRows(String tableName) { return AggregateQuery.countRows(this, tableName); }
    public boolean updateObject(Object bean, String where, String... selectionArgs) { return RoomUpdateUtils.updateEntity(this, bean, where, selectionArgs); }
    public boolean delete(String tableName, String selection, String... selectionArgs) { return DatabaseDeleter.delete(this, tableName, selection, selectionArgs); }
    public boolean updateWhere(String tableName, Object entity, String selection, String... selectionArgs) { return RoomUpdateUtils.updateEntityWhere(this, entity, tableName, selection, selectionArgs); }

    /**
     * queryAll and queryList forward to query with a null table name and 0 for both limit and
     * offset.
     */
    public <T> List<T> queryAll(Class<T> clazz) { return query(null, clazz, null, null, null, 0, 0); }
    public <T> T queryOne(Class<T> clazz, String whereClause) { return RoomQueryHelper.selectOneWhere(this, clazz, whereClause); }
    public <T> List<T> queryList(Class<T> clazz, String whereClause) { return query(null, clazz, whereClause, null, null, 0, 0); }
    public <T> List<T> query(String tableName, Class<T> clazz, String whereClause, String sortOrder, String groupBy, int limit, int offset) { return RoomQueryHelper.selectList(this, tableName, clazz, whereClause, sortOrder, groupBy, limit, offset); }


    public long countWhere(Class<?> cls, String where, String... args) { return AggregateQuery.countWhere(this, cls, where, args); }
    public long sumColumnOf(Class<?> cls, String column, String where) { return AggregateQuery.sumColumnOfClass(this, cls, column, where); }
    public long maxColumnOf(Class<?> cls, String column, String where) { return AggregateQuery.maxColumnOfClass(this, cls, column, where); }
    public long minColumnOf(Class<?> cls, String column, String where) { return AggregateQuery.minColumnOfClass(this, cls, column, where); }
    public boolean exists(String tableName, String where, String... args) { return RoomQueryHelper.existsWhere(this, tableName, where, args); }

    public boolean updateSingle(String tableName, String column, Object value, String where) { return RoomUpdateUtils.updateFieldInTable(this, tableName, column, value, where); }

    public boolean updateWithArgs(String tableName, String[] columns, Object[] values, String where) { return RoomUpdateUtils.updateColumns(this, tableName, columns, values, where); }

    public boolean updatePair(String tableName, String col1, Object val1, String col2, Object val2, String where) { return RoomUpdateUtils.updateTwoFields(this, tableName, col1, val1, col2, val2, where); }

    public boolean updateThreePairs(String tableName, String col1, Object val1, String col2, Object val2, String col3, Object val3, String where) { return RoomUpdateUtils.updateThreeFields(this, tableName, col1, val1, col2, val2, col3, val3, where); }

    /**
     * Resolves the table from the class, then reuses the same two-field update as updatePair.
     */
    public boolean updateByClass(Class<?> cls, String col1, Object val1, String col2, Object val2, String where) { return RoomUpdateUtils.updateTwoFields(this, getTableName(cls), col1, val1, col2, val2, where); }

    public boolean updateByClassThreePairs(Class<?> cls, String col1, Object val1, String col2, Object val2, String col3, Object val3, String where) { return RoomUpdateUtils.updateThreeFields(this, getTableName(cls), col1, val1, col2, val2, col3, val3, where); }

    public boolean updateByClassSingle(Class<?> cls, String column, Object value, String where) { return RoomUpdateUtils.updateClassField(this, cls, column, value, where); }

    public boolean tableExistsFor(Class<?> cls) { return RoomQueryHelper.tableExists(this, getTableName(cls)); }
    public boolean tableExists(String tableName) { return RoomQueryHelper.tableExists(this, tableName); }
    public boolean clearTableFor(Class<?> cls) { return DatabaseDeleter.clearTable(this, getTableName(cls)); }
    public boolean clearTable(String tableName) { return DatabaseDeleter.clearTable(this, tableName); }
    public boolean deleteByClass(Class<?> cls, String where, String... args) { return DatabaseDeleter.deleteByClass(this, cls, where, args); }

    /**
     * These let a QueryBuilder run its query against this helper.
     */
    public <T> List<T> queryWithBuilder(QueryBuilder<T> builder) { return builder.queryList(this); }
    public <T> T queryOneWithBuilder(QueryBuilder<T> builder) { return builder.queryFirst(this); }
    public <T> List<T> queryListFromTable(String tableName, QueryBuilder<T> builder) { return builder.queryListFrom(tableName, this); }

    public <T> boolean insertList(List<T> list, String tableName) { return RoomInsertUtils.insertAll(this, list, tableName); }
    /**
     * Checks tableExists first, so a missing table returns false without calling insertList.
     */
    public <T> boolean insertAll(List<T> list, String tableName) { return tableExists(tableName) && insertList(list, tableName); }

    public boolean addMissingColumnsOfClass(Class<?> cls) { return ColumnMigrator.addMissingColumnsForClass(this, cls); }

    /**
     * Maps a field's Java type to the SQL type used in CREATE TABLE and ALTER TABLE. int and
     * Integer, and also boolean and Boolean, give "integer", matching putValue storing booleans as
     * 1 or 0; String gives "text", long and Long give "long", and any other type, such as a byte
     * array, falls back to "varchar".
     */
    String getColumnType(Field field) {
        Class<?> type = field.getType();
        if (type.equals(int.class) || type.equals(Integer.class)) return "integer";
        if (type.equals(String.class)) return "text";
        if (type.equals(long.class) || type.equals(Long.class)) return "long";
        if (type.equals(float.class) || type.equals(Float.class) || type.equals(double.class) || type.equals(Double.class)) return "feal";
        if (type.equals(boolean.class) || type.equals(Boolean.class)) return "integer";
        return "varchar";
    }

    /**
     * Uses only annotations declared directly on the class, so a Table annotation on a superclass
     * is not seen.
     */
    public String getTableName(Class<?> cls) {
        Annotation[] annotations = cls.getDeclaredAnnotations();
        // Fails fast for a class with no annotations at all.
        if (annotations.length == 0) {
            throw new IllegalStateException("no Entity for bean" + cls.getName());
        }
        String tableName = null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Table) {
                tableName = ((Table) annotation).tableName();
            }
        }
        // Also throws when the annotations hold no Table, or a Table whose tableName is empty.
        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalStateException("no Entity for bean" + cls.getName());
        }
        return tableName;
    }

    /**
     * Picks a typed ContentValues put so each value keeps its type on write. The Boolean check
     * runs first, so true is written as 1 and false as 0.
     */
    static void putValue(ContentValues cv, String key, Object value) {
        if (value instanceof Boolean) {
            cv.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            cv.put(key, (Float) value);
        } else if (value instanceof Double) {
            cv.put(key, (Double) value);
        } else if (value instanceof String) {
            cv.put(key, value.toString());
        } else if (value instanceof Integer) {
            cv.put(key, (Integer) value);
        } else if (value == null) {
            // A null value is stored as an empty string, not as SQL NULL.
            cv.put(key, "");
        } else {
            // Any other type, Long included, is written as its toString() text.
            cv.put(key, value.toString());
        }
    }
}
