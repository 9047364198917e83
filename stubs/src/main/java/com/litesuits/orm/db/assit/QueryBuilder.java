// Replacement of the unserved LiteOrm library (com.litesuits.orm), written from this project's callers:
// the WHERE, ORDER BY and LIMIT parts of a SELECT on one entity class, with ? placeholders and bound values.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> mQueryClass;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private final StringBuilder mOrder = new StringBuilder();
    private String mLimit;

    private QueryBuilder(Class<T> queryClass) {
        mQueryClass = queryClass;
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<>(queryClass);
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return where("\"" + column + "\"=?", value);
    }

    /** A null builder adds no condition. */
    public QueryBuilder<T> where(WhereBuilder where) {
        return where == null || where.getWhere().isEmpty() ? this : where(where.getWhere(), where.getArgs());
    }

    public QueryBuilder<T> where(String where, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(where).append(')');
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return order(column, " DESC");
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return order(column, " ASC");
    }

    private QueryBuilder<T> order(String column, String direction) {
        mOrder.append(mOrder.length() > 0 ? ", " : "").append('"').append(column).append('"').append(direction);
        return this;
    }

    /** Skips start rows, then returns at most length rows. */
    public QueryBuilder<T> limit(int start, int length) {
        mLimit = start + "," + length;
        return this;
    }

    public Class<T> getQueryClass() {
        return mQueryClass;
    }

    /** What follows "SELECT ... FROM table": WHERE, ORDER BY and LIMIT as set. */
    public String createTail() {
        StringBuilder sql = new StringBuilder();
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrder.length() > 0) {
            sql.append(" ORDER BY ").append(mOrder);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    public Object[] getArgs() {
        return mArgs.toArray();
    }
}
