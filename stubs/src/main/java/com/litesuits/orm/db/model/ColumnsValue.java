// Replacement of the unserved LiteOrm library (com.litesuits.orm), written from this project's callers:
// the columns to update and their new values.
package com.litesuits.orm.db.model;

public class ColumnsValue {
    public final String[] columns;
    public final Object[] values;

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }
}
