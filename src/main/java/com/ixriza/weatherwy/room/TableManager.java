/*
 * Builds and runs CREATE TABLE and DROP TABLE statements for annotated bean classes.
 * buildCreateTable walks the class's declared fields and turns the PrimaryKey field into one
 * fragment and each Column field into a "name type," fragment, then puts them inside parentheses.
 * Column types come from the helper's getColumnType.
 */
package com.ixriza.weatherwy.room;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;

import app.data.Column;
import app.data.PrimaryKey;

final class TableManager {

	static void createTableForClass(RoomDatabase helper, Class<?> clazz) {
		String tableName = helper.getTableName(clazz);
		buildCreateTable(helper, tableName, clazz);
	}

	/**
	 * Runs outside any try block, so an SQL error reaches the caller, unlike the other helper
	 * classes.
	 */
	static void dropTable(RoomDatabase helper, String tableName) {
		if (!helper.tableExists(tableName)) return;
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = String.format("drop table %s", tableName);
		db.execSQL(sql);
	}

	/**
	 * Skips an empty name or an existing table. Only fields with PrimaryKey or Column become
	 * columns. If several fields carry PrimaryKey, the last one read is kept.
	 */
	static void buildCreateTable(RoomDatabase helper, String tableName, Class<?> clazz) {
		if (TextUtils.isEmpty(tableName) || helper.tableExists(tableName)) return;
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ");
		StringBuilder fieldBuilder = new StringBuilder();
		Field[] fields = clazz.getDeclaredFields();
		String pkName = "";
		for (Field field : fields) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(PrimaryKey.class)) {
				PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
				boolean auto = pk.autoGenerate();
				pkName = pk.column();
				String pkType = helper.getColumnType(field);
				// The fragment ends with a comma so the regular columns can follow, e.g. column
				// "id" of type integer with autoGenerate true gives "id integer primary key
				// autoincrement,".
				pkName = String.format(pkName + " %s primary key " + (auto ? "autoincrement," : ","), pkType);
				continue;
			} else if (field.isAnnotationPresent(Column.class)) {
				String name = field.getAnnotation(Column.class).column();
				String type = helper.getColumnType(field);
				fieldBuilder.append(String.format(name + " %s,", type));
			}
		}
		// A table without regular columns is not created
		if (TextUtils.isEmpty(fieldBuilder.toString())) return;
		// The substring drops the last column's trailing comma, e.g. that key plus "city text,temp
		// integer," gives "(id integer primary key autoincrement,city text,temp integer)".
		sqlBuilder.append("(")
				.append(pkName)
				.append(fieldBuilder.substring(0, fieldBuilder.length() - 1))
				.append(")");
		helper.getWritableDatabase().execSQL(sqlBuilder.toString());
	}
}
