package com.talvavia.android.utils;

import android.text.TextUtils;

/**
 * Fills in a placeholder for blank text.
 */
public class StringUtils {
    /**
     * 如果 <code>content</code> 为空返回 <code>emptyContent</code>, 否则返回 <code>content</code>
     */
    public static String getString(String content, String emptyContent) {
        // Null and empty both count as blank. Whitespace-only text is returned as it is.
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else {
            return emptyContent;
        }
    }

    /**
     * 如果 <code>content</code> 为空返回 "暂无", 否则返回 <code>content</code>
     */
    public static String getString(String content) {
        return getString(content, "暂无");
    }
}
