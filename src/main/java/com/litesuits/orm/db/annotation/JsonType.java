/*
 * Field-only annotation whose value names a JsonTypeAdapter implementation class for the marked
 * field.
 */
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.adapter.JsonTypeAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME) // ensures runtime access by reflection
public @interface JsonType {
    /**
     * The bound allows only classes implementing JsonTypeAdapter, checked at compile time.
     */
    Class<? extends JsonTypeAdapter> value();
}
