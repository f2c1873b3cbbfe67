/*
 * Runs one-value aggregate queries (count, sum, max, min) against a table through the helper's
 * readable database and returns the result as a long. The class-based variants get the table name
 * from the bean's Table annotation via getTableName, then delegate to the name-based methods.
 * Every method first checks tableExists and returns 0 when the table is missing, and any exception
 * during the query is printed and also yields 0, so a 0 result may mean a missing table, a failed
 * query or a true zero. Only countWhere binds arguments; the others put the where text straight
 * into the SQL.
 */
package com.ixriza.weatherwy.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.data.AppDatabase;

final class AggregateQuery {

	/**
	 * The whereClause goes verbatim after "where", so it must not be empty; each ? in it is bound
	 * from whereArgs in order, e.g. "temp > ?" with "20" gives "select count(*) from <table> where
	 * temp > ?" bound to 20.
	 */
	static long countWhere(RoomDatabase helper, Class<?> clazz, String whereClause, String... whereArgs) {
		// Runs before the try block, so a class without a Table annotation throws
		// IllegalStateException to the caller instead of returning 0.
		String tableName = helper.getTableName(clazz);
		if (!helper.tableExists(tableName)) return 0L;
		Cursor cursor = null;
		long count = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = String.format("select count(*) from %s where %s", tableName, whereClause);
			cursor = db.rawQuery(sql, whereArgs);
			// count(*) always yields exactly one row, so moving to the first row puts the count in
			// column 0.
			cursor.moveToFirst();
			count = cursor.getLong(0);
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0L;
		} finally {
			// Runs on every path, including the early return in the catch block, so a cursor left
			// open by an exception still reaches closeCursors.
			AppDatabase.closeCursors(cursor);
		}
		return count;
	}

	/**
	 * Counts every row of the named table with no filter; the name is put into the SQL as given.
	 */
	static long countRows(RoomDatabase helper, String tableName) {
		if (!helper.tableExists(tableName)) return 0L;
		Cursor cursor = null;
		long count = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = String.format("select count(*) from %s", tableName);
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0L;
		} finally {
			AppDatabase.closeCursors(cursor);
		}
		return count;
	}

	static long sumColumn(RoomDatabase helper, String tableName, String column, String whereClause) {
		if (!helper.tableExists(tableName)) return 0;
		Cursor cursor = null;
		long result = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = String.format("select sum(%s) from %s", column, tableName);
			// An empty or null clause leaves no where part, e.g. column "rain" with "day = 3"
			// gives "select sum(rain) from t where day = 3", and with "" gives "select sum(rain)
			// from t".
			String where = TextUtils.isEmpty(whereClause) ? null : (" where " + whereClause);
			String query = String.format("%s%s", sql, TextUtils.isEmpty(where) ? "" : where);
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			result = cursor.getLong(0);
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0L;
		} finally {
			AppDatabase.closeCursors(cursor);
		}
		return result;
	}

	/**
	 * Builds the same query shape as sumColumn, with max() in place of sum().
	 */
	static long maxColumn(RoomDatabase helper, String tableName, String column, String whereClause) {
		if (!helper.tableExists(tableName)) return 0;
		Cursor cursor = null;
		long result = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = String.format("select max(%s) from %s", column, tableName);
			String where = TextUtils.isEmpty(whereClause) ? null : (" where " + whereClause);
			String query = String.format("%s%s", sql, TextUtils.isEmpty(where) ? "" : where);
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			result = cursor.getLong(0);
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0L;
		} finally {
			AppDatabase.closeCursors(cursor);
		}
		return result;
	}

	/**
	 * Builds the same query shape as sumColumn, with min() in place of sum().
	 */
	static long minColumn(RoomDatabase helper, String tableName, String column, String whereClause) {
		if (!helper.tableExists(tableName)) return 0;
		Cursor cursor = null;
		long result = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = String.format("select min(%s) from %s", column, tableName);
			String where = TextUtils.isEmpty(whereClause) ? null : (" where " + whereClause);
			String query = String.format("%s%s", sql, TextUtils.isEmpty(where) ? "" : where);
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			result = cursor.getLong(0);
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0L;
		} finally {
			AppDatabase.closeCursors(cursor);
		}
		return result;
	}

	/**
	 * These three only resolve the table name; a class without a Table annotation throws here
	 * rather than returning 0.
	 */
	static long sumColumnOfClass(RoomDatabase helper, Class<?> clazz, String column, String whereClause) {
		String tableName = helper.getTableName(clazz);
		return sumColumn(helper, tableName, column, whereClause);
	}

	static long maxColumnOfClass(RoomDatabase helper, Class<?> clazz, String column, String whereClause) {
		String tableName = helper.getTableName(clazz);
		return maxColumn(helper, tableName, column, whereClause);
	}

	static long minColumnOfClass(RoomDatabase helper, Class<?> clazz, String column, String whereClause) {
		String tableName = helper.getTableName(clazz);
		return minColumn(helper, tableName, column, whereClause);
	}
}
