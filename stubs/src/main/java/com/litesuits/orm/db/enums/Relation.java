// Replacement of the unserved LiteOrm library (com.litesuits.orm), written from this project's callers:
// kind of an @Mapping relation (a single related object or a collection of them).
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToOne,
    OneToMany
}
