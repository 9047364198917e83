// Replacement of the unserved LiteOrm library (com.litesuits.orm), written from this project's callers:
// collection class created when a OneToMany field is loaded.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MapCollection {
    Class<? extends Collection> value();
}
