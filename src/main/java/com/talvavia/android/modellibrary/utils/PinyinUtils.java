/*
 * Converts text to pinyin with the given separator and upper-cases the result.
 */
package com.talvavia.android.modellibrary.utils;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtils {

    public static String toPinyin(String text, String separator) {
        return Pinyin.toPinyin(text, separator).toUpperCase();
    }
}
