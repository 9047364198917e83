// Replacement of the unserved LiteOrm library (com.litesuits.orm), written from this project's callers:
// conflict clause of INSERT/UPDATE (INSERT OR REPLACE ...).
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    Replace
}
