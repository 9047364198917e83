package com.talvavia.android.modellibrary.service.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for primitive booleans. The server uses 1/0 for flags, so reading accepts
 * true/false, numbers (non-zero is true) and the strings "true"/"false"/"1"/"0"; null reads as
 * false. Writing gives JSON true/false (for boolean fields Gson writes through its own Boolean
 * adapter anyway, since the runtime type is Boolean).
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                return in.nextDouble() != 0;
            case STRING:
                String text = in.nextString().trim();
                if ("true".equalsIgnoreCase(text)) {
                    return true;
                }
                try {
                    return Double.parseDouble(text) != 0;
                } catch (NumberFormatException e) {
                    return false;
                }
            case NULL:
                in.nextNull();
                return false;
            default:
                throw new IllegalStateException("Expected a boolean but was " + token + " at " + in.getPath());
        }
    }
}
