package com.ixriza.weatherwy.room;

import java.util.List;

/**
 * Fluent query settings; each setter returns this so calls can be chained. Subclasses decide how
 * these values are turned into a query. orderByColumn holds the ORDER BY column and
 * orderDirection its direction (setOrderByColumn("sort").setOrderDirection("DESC")), while
 * orderByColumns and orderDirections hold several ORDER BY columns and their directions, paired
 * by index.
 */
public abstract class QueryBuilder<T> {

    protected String orderByColumn;
    protected String whereClause;
    protected String[] orderByColumns;
    protected String orderDirection;
    protected String[] orderDirections;
    /**
     * limit and offset default to 0 until set.
     */
    protected int limit;
    protected int offset;

    public QueryBuilder<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder<T> setOrderDirections(String... directions) {
        this.orderDirections = directions;
        return this;
    }

    public QueryBuilder<T> setWhereClause(String whereClause) {
        this.whereClause = whereClause;
        return this;
    }

    public QueryBuilder<T> setOrderByColumn(String column) {
        this.orderByColumn = column;
        return this;
    }

    public QueryBuilder<T> setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryBuilder<T> setOrderByColumns(String... columns) {
        this.orderByColumns = columns;
        return this;
    }

    public QueryBuilder<T> setOrderDirection(String orderDirection) {
        this.orderDirection = orderDirection;
        return this;
    }

    /**
     * queryListFrom takes an explicit table, while queryList uses the builder's own settings.
     */
    protected abstract List<T> queryList(RoomDatabase db);

    protected abstract List<T> queryListFrom(String table, RoomDatabase db);

    protected abstract T queryFirst(RoomDatabase db);
}
