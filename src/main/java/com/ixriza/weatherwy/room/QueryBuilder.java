package com.ixriza.weatherwy.room;

import java.util.List;

/**
 * Fluent query settings; each setter returns this so calls can be chained. Subclasses decide how
 * these values are turned into a query. Despite their names, tableName holds the ORDER BY column
 * and orderColumn its direction (setTableName("sort").setOrderColumn("DESC")), while whereArgs and
 * columns hold several ORDER BY columns and their directions, paired by index.
 */
public abstract class QueryBuilder<T> {

    protected String tableName;
    protected String whereClause;
    protected String[] whereArgs;
    protected String orderColumn;
    protected String[] columns;
    /**
     * limit and offset default to 0 until set.
     */
    protected int limit;
    protected int offset;

    public QueryBuilder<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder<T> setColumns(String... columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> setWhereClause(String whereClause) {
        this.whereClause = whereClause;
        return this;
    }

    public QueryBuilder<T> setTableName(String table) {
        this.tableName = table;
        return this;
    }

    public QueryBuilder<T> setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryBuilder<T> setWhereArgs(String... args) {
        this.whereArgs = args;
        return this;
    }

    public QueryBuilder<T> setOrderColumn(String orderColumn) {
        this.orderColumn = orderColumn;
        return this;
    }

    /**
     * queryListFrom takes an explicit table, while queryList uses the builder's own settings.
     */
    protected abstract List<T> queryList(RoomDatabase db);

    protected abstract List<T> queryListFrom(String table, RoomDatabase db);

    protected abstract T queryFirst(RoomDatabase db);
}
