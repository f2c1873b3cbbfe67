/*
 * Removes rows from a table, either all of them or those that match a where clause, and reports
 * the outcome as a boolean. A missing table or an exception gives false.
 */
package com.ixriza.weatherwy.room;

import android.database.sqlite.SQLiteDatabase;

final class DatabaseDeleter {

	/**
	 * Returns true once the DELETE runs, even if the table was already empty.
	 */
	static boolean clearTable(RoomDatabase helper, String tableName) {
		if (!helper.tableExists(tableName)) return false;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = String.format("DELETE from '%s'", tableName);
			db.execSQL(sql);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true only when at least one row was deleted, so a valid filter that matches nothing
	 * gives false. A null whereClause makes SQLiteDatabase.delete remove all rows.
	 */
	static boolean delete(RoomDatabase helper, String tableName, String whereClause, String... whereArgs) {
		if (!helper.tableExists(tableName)) return false;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			int deleteNum = db.delete(tableName, whereClause, whereArgs);
			return deleteNum > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	static boolean deleteByClass(RoomDatabase helper, Class<?> cls, String whereClause, String... whereArgs) {
		String tableName = helper.getTableName(cls);
		return delete(helper, tableName, whereClause, whereArgs);
	}
}
