package com.garlelor.falcon.util;

import android.text.TextUtils;

/**
 * Checks of what a user types in.
 */
public class PhoneUtils {

    /** A mainland mobile number: 11 digits, starting with 13 to 19. */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
