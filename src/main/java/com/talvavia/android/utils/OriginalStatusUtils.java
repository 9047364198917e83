/*
 * Maps each OriginalStatus to a display string, a text color and a separate chart color. Each
 * method picks a resource id with a switch over the same five statuses and resolves it through the
 * given context, so a new status must be added to all three switches.
 */
package com.talvavia.android.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.OriginalStatus;

public class OriginalStatusUtils {
    /**
     * 获取对应枚举类型的中文名称
     */
    public static String getName(OriginalStatus status, Context context) {
        int res = 0;
        // The NEWLY case has no break but falls only into default, which just breaks, so it still
        // yields the newly string.
        switch (status) {
            case MATCH:
                res = R.string.status_original_match;
                break;
            case GIVE_UP:
                res = R.string.status_original_give_up;
                break;
            case UNCONFIRMED:
                res = R.string.status_original_unconfirmed;
                break;
            case NOT_FOUND:
                res = R.string.status_original_not_found;
                break;
            case NEWLY:
                res = R.string.status_original_newly;
            default:
                break;
        }
        return context.getString(res);
    }

    /**
     * 获取对应枚举类型的颜色
     */
    public static int getColor(OriginalStatus status, Context context) {
        int color = 0;
        switch (status) {
            case MATCH:
                color = R.color.status_original_match;
                break;
            case GIVE_UP:
                color = R.color.status_original_give_up;
                break;
            case UNCONFIRMED:
                color = R.color.status_original_unconfirmed;
                break;
            case NOT_FOUND:
                color = R.color.status_original_not_found;
                break;
            case NEWLY:
                color = R.color.status_original_newly;
            default:
                break;
        }
        // ContextCompat resolves the color resource into an ARGB int, applying the context's theme
        // on platforms that support it.
        return ContextCompat.getColor(context, color);
    }

    public static int getChartColor(OriginalStatus status, Context context) {
        int color = 0;
        // Uses the chart_ palette, so chart slices can differ from the text colors returned by
        // getColor.
        switch (status) {
            case MATCH:
                color = R.color.chart_status_original_match;
                break;
            case GIVE_UP:
                color = R.color.chart_status_original_give_up;
                break;
            case UNCONFIRMED:
                color = R.color.chart_status_original_unconfirmed;
                break;
            case NOT_FOUND:
                color = R.color.chart_status_original_not_found;
                break;
            case NEWLY:
                color = R.color.chart_status_original_newly;
            default:
                break;
        }
        return ContextCompat.getColor(context, color);
    }
}
