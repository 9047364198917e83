package com.talvavia.android.modellibrary.utils;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.DataLayer;

public class CloneUtils {

    /**
     * Deep copy through a JSON round trip with the app's Gson, so every non-transient field is
     * copied and the source is not required to be Serializable. null gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T clone(T source) {
        if (source == null) {
            return null;
        }
        Gson gson = DataLayer.getGson();
        return (T) gson.fromJson(gson.toJson(source), source.getClass());
    }
}
