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

    public QueryBuilder<T> setOrderColumns(String... orderColumns) {
        return setWhereArgs(orderColumns);
    }

    public QueryBuilder<T> setOrderDirections(String... orderDirections) {
        return setColumns(orderDirections);
    }

    /**
     * Other names under which callers set the same values: where is setWhereClause, orderBy with
     * one column and sortDirection set the single ORDER BY column and its direction, the others
     * set the paired column and direction lists.
     */
    public QueryBuilder<T> where(String whereClause) {
        return setWhereClause(whereClause);
    }

    public QueryBuilder<T> orderBy(String orderColumn) {
        return setTableName(orderColumn);
    }

    public QueryBuilder<T> sortDirection(String orderDirection) {
        return setOrderColumn(orderDirection);
    }

    public QueryBuilder<T> orderBy(String... orderColumns) {
        return setWhereArgs(orderColumns);
    }

    public QueryBuilder<T> orderByColumns(String... orderColumns) {
        return setWhereArgs(orderColumns);
    }

    public QueryBuilder<T> orderDirection(String... orderDirections) {
        return setColumns(orderDirections);
    }

    public QueryBuilder<T> sortDirections(String... orderDirections) {
        return setColumns(orderDirections);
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
