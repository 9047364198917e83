// Replacement of the unserved LiteOrm library (com.litesuits.orm), written from this project's callers:
// a WHERE condition with ? placeholders and its bound values, for one entity class.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final Class<?> mTableClass;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    private WhereBuilder(Class<?> tableClass) {
        mTableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    public WhereBuilder equals(String column, Object value) {
        return append(" AND ", column, value);
    }

    public WhereBuilder orEquals(String column, Object value) {
        return append(" OR ", column, value);
    }

    private WhereBuilder append(String join, String column, Object value) {
        if (mWhere.length() > 0) {
            mWhere.append(join);
        }
        mWhere.append('"').append(column).append("\"=?");
        mArgs.add(value);
        return this;
    }

    public Class<?> getTableClass() {
        return mTableClass;
    }

    /** The condition without the WHERE keyword; empty when none was added. */
    public String getWhere() {
        return mWhere.toString();
    }

    public Object[] getArgs() {
        return mArgs.toArray();
    }
}
