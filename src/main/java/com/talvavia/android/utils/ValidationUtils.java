/*
 * Format-only checks for phone numbers, email addresses and verification codes; null or empty
 * input is rejected.
 */
package com.talvavia.android.utils;

import android.text.TextUtils;

public class ValidationUtils {
    public static boolean isValidChineseMobilePhone(String phoneNumber) {
        return phoneNumber != null && !phoneNumber.isEmpty()
                && phoneNumber.matches("^1\\d{10}$");
    }

    /**
     * Accepts 7–8 digits with an optional 3–4 digit area prefix, or an 11-digit number starting
     * with 1.
     */
    public static boolean isValidChinesePhone(String phone) {
        return phone != null && !phone.isEmpty()
                && phone.matches("^((\\d{3,4})?\\d{7,8})$|^(1[0-9]{10})$");
    }

    public static boolean isValidEmail(String email) {
        return email != null && !email.isEmpty()
                && email.matches("^(.)+@(.)+\\.(.)+$");
    }

    public static boolean isValidVerifyCode(String verifyCode) {
        return TextUtils.isEmpty(verifyCode) ? false : verifyCode.matches("[0-9]{6}");

    }
}
