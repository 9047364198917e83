package com.talvavia.android.modellibrary.service.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter for dates of the fdn API and of locally stored JSON. Writes
 * "yyyy-MM-dd HH:mm:ss.SSSZ" with the device's offset (e.g. "2018-05-01 12:30:00.000+0800"), so a
 * written date reads back to the same millisecond. Reads that form and the API's
 * "yyyy-MM-dd HH:mm:ss+0800".
 */
public class DateAdapter extends TypeAdapter<Date> {
    private static final String WRITE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";
    private static final String[] READ_PATTERNS = {WRITE_PATTERN, "yyyy-MM-dd HH:mm:ssZ"};

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // SimpleDateFormat is not thread-safe, so each call makes its own.
            out.value(new SimpleDateFormat(WRITE_PATTERN, Locale.US).format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        for (String pattern : READ_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException ignored) {
            }
        }
        throw new JsonSyntaxException(text);
    }
}
