/*
 * Reads a table's current column names from the header of an empty SELECT and adds each
 * Column-annotated field the table lacks through ALTER TABLE ... ADD, using SQL types from the
 * helper's getColumnType. Nothing happens when the table itself is missing.
 */
package com.ixriza.weatherwy.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import app.data.AppDatabase;
import app.data.Column;

/**
 * Adds columns to an existing table when a bean class gains Column fields; existing columns
 * are never changed or removed.
 */
final class ColumnMigrator {

	/**
	 * Checks the table and the column again so it can be called on its own; failures are printed
	 * and swallowed, so the caller gets no sign whether the column was added.
	 */
	static void addColumn(RoomDatabase helper, String tableName, String columnName, String columnType) {
		if (!helper.tableExists(tableName)) return;
		try {
			if (columnExists(helper, tableName, columnName)) return;
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = String.format("ALTER TABLE %s ADD %s %s", tableName, columnName, columnType);
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false only when the table is missing; it returns true even if an addColumn inside
	 * failed. Fields that carry only PrimaryKey are not checked.
	 */
	static boolean addMissingColumns(RoomDatabase helper, String tableName, Class<?> clazz) {
		if (!helper.tableExists(tableName)) return false;
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			if (!field.isAnnotationPresent(Column.class)) {
				continue;
			}
			String columnName = field.getAnnotation(Column.class).column();
			if (!columnExists(helper, tableName, columnName)) {
				String type = helper.getColumnType(field);
				addColumn(helper, tableName, columnName, type);
			}
		}
		return true;
	}

	/**
	 * Returns false when the column is absent and also when the query throws.
	 */
	static boolean columnExists(RoomDatabase helper, String tableName, String columnName) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = helper.getReadableDatabase();
			// An empty result set is enough to read the column names
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor = database.rawQuery(sql, null);
			// getColumnIndex gives -1 for a name that is not in the result header.
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppDatabase.closeCursors(cursor);
		}
		return false;
	}

	static boolean addMissingColumnsForClass(RoomDatabase helper, Class<?> clazz) {
		String tableName = helper.getTableName(clazz);
		return addMissingColumns(helper, tableName, clazz);
	}
}
