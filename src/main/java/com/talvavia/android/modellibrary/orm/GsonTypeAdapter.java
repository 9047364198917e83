/*
 * Lets LiteOrm store object fields as JSON by passing both directions to the app-wide Gson from
 * DataLayer. Values written and values read back therefore use the same serialization settings.
 */
package com.talvavia.android.modellibrary.orm;

import com.litesuits.orm.db.adapter.JsonTypeAdapter;
import com.talvavia.android.modellibrary.DataLayer;

import java.lang.reflect.Type;

public class GsonTypeAdapter implements JsonTypeAdapter {

    @Override
    public String toJson(Object object) {
        return DataLayer.getGson().toJson(object);
    }

    @Override
    public Object fromJson(String string, Type type) {
        return DataLayer.getGson().fromJson(string, type);
    }
}
