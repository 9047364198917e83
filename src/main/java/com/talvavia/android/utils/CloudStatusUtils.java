/*
 * Maps a Cloud.Status to its localized filter title and to its status color, giving COMPLETED,
 * COLLECTED and PREVIEWED each a matching string and color.
 */
package com.talvavia.android.utils;

import android.content.Context;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Cloud;

public class CloudStatusUtils {

    public static String getName(Cloud.Status status, Context context) {
        // Only the three listed statuses set res; any other status leaves it at 0, which is not a
        // valid resource id for getString.
        int res = 0;
        switch (status) {
            case COMPLETED:
                res = R.string.filter_title_completed;
                break;
            case COLLECTED:
                res = R.string.filter_title_collected;
                break;
            case PREVIEWED:
                res = R.string.filter_title_previewed;
                break;

        }
        return context.getString(res);
    }

    /**
     * Returns the resolved color value, not the resource id; colorId stays 0 for a status outside
     * the three cases.
     */
    public static int getColor(Cloud.Status status, Context context) {
        int colorId = 0;
        switch (status) {
            case COMPLETED:
                colorId = R.color.status_completed;
                break;
            case COLLECTED:
                colorId = R.color.status_collected;
                break;
            case PREVIEWED:
                colorId = R.color.status_previewed;
                break;

        }
        return context.getResources().getColor(colorId);
    }
}
