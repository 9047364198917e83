/*
 * Converts an object to a JSON string and back, given the target field's Type.
 */
package com.litesuits.orm.db.adapter;

import java.lang.reflect.Type;

public interface JsonTypeAdapter {

    String toJson(Object object);

    Object fromJson(String json, Type fieldType);

}
