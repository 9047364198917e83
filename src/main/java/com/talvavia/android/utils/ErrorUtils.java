/*
 * Turns an MDXResponse into one display string. Non-empty server error messages, joined by the
 * localized comma, come first. Without any, non-empty error codes are joined the same way and
 * prefixed with the HTTP code and colon. If those are empty too, or the errors list is null, the
 * HTTP code is paired with a phrase from sHttpMsg or with the generic text. A 401 also starts
 * MainActivity before the message is built.
 */
package com.talvavia.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ErrorUtils {

    public static String transform(MDXResponse response, Context context) {
        List<MDXResponse.Error> errors = response.errors;
        int code = response.httpCode;
        if (code == 401) {
            // After MainActivity is started for a 401, the message is still built and returned.
            MainActivity.startActivity(context, true);
        }
        String msg;
        if (errors == null) {
            String colon = context.getString(R.string.colon);
            msg = transform(code, colon, context);
        } else {
            String comma = context.getString(R.string.comma);
            // When no messages are added, dataList stays empty, so the code pass below starts from
            // a clean list. Example: httpCode 400 and one error with no message and code E1 gives
            // 400, the colon, then E1.
            List<String> dataList = new ArrayList<>(errors.size());
            for (MDXResponse.Error error : errors) {
                if (error != null && !TextUtils.isEmpty(error.message)) {
                    dataList.add(error.message);
                }
            }
            msg = TextUtils.join(comma, dataList);
            if (TextUtils.isEmpty(msg)) {
                for (MDXResponse.Error error : errors) {
                    if (error != null && !TextUtils.isEmpty(error.code)) {
                        dataList.add(error.code);
                    }
                }
                msg = TextUtils.join(comma, dataList);
                String colon = context.getString(R.string.colon);
                if (!TextUtils.isEmpty(msg)) {
                    msg = code + colon + msg;
                } else {
                    msg = transform(code, colon, context);
                }
            }
        }
        return msg;
    }


    private static String transform(int code, String colon, Context context) {
        // Only the listed 5xx codes have text. For any other code the generic message is used.
        String text = sHttpMsg.get(code);
        return code + colon + (text != null ? text : context.getString(R.string.something_wrong));
    }

    /**
     * Debug builds show the exception's own toString; other builds get only the generic text.
     */
    public static String transOtherError(Context context, Throwable e) {
        return CommonUtils.isAppDebug(context) ? "Debug Toast: \n" + e.toString() : context.getString(R.string.something_wrong);
    }

    /**
     * Keyed by the int HTTP status and filled in the static block at class load. 508 has no entry,
     * so it falls back to the generic text.
     */
    private static SparseArray<String> sHttpMsg;

    static {
        sHttpMsg = new SparseArray<>();
        sHttpMsg.put(500, "Internal Server Error");
        sHttpMsg.put(501, "Not Implemented");
        sHttpMsg.put(502, "Bad Gateway");
        sHttpMsg.put(503, "Service Unavailable");
        sHttpMsg.put(504, "Gateway Timeout");
        sHttpMsg.put(505, "HTTP Version Not Supported");
        sHttpMsg.put(506, "Variant Also Negotiates");
        sHttpMsg.put(507, "Insufficient Storage");
        sHttpMsg.put(509, "Bandwidth Limit Exceeded");
        sHttpMsg.put(510, "Not Extended");
    }

}
