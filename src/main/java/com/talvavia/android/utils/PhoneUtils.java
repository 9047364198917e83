/*
 * Formats a possibly partial phone number into groups of three, four and the rest, padding missing
 * digits with '-' and coloring the part already typed.
 */
package com.talvavia.android.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class PhoneUtils {
    public static CharSequence stylePhoneNumber(CharSequence phone, int color, int phoneLength) {
        // Example: phone 1381 with phoneLength 11 gives "138 1--- ----"; startIndex becomes 5, so
        // the span colors "138 1". A complete or longer number leaves startIndex -1 and no span;
        // input beyond phoneLength is dropped.
        int startIndex = -1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phoneLength; i++) {
            if (i < phone.length()) {
                char c = phone.charAt(i);
                sb.append(c);
            } else {
                if (startIndex == -1) {
                    if (sb.length() == 0) {
                        startIndex = 0;
                    } else {
                        startIndex = sb.length();
                    }
                }
                sb.append('-');
            }
            if (i == 2 || i == 6) {
                sb.append(' ');
            }
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        // startIndex 0 means nothing was typed, so no color is applied.
        if (startIndex > 0) {
            ssb.setSpan(new ForegroundColorSpan(color), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
