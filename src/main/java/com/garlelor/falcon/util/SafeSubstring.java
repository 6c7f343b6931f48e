/*
 * Substring wrappers that return null instead of throwing. Null or empty input gives null, and an
 * out-of-range index is caught, printed and also gives null.
 */
package com.garlelor.falcon.util;

import android.text.TextUtils;

/**
 * String substring
 */

public class SafeSubstring {

    public static String substring(String s, int start, int end) {
        if(TextUtils.isEmpty(s)) {
            return null;
        } else {
            String str = null;

            try {
                // Example: substring("abc", 0, 5) prints the exception and returns null.
                str = s.substring(start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return str;
        }
    }

    public static String substringFrom(String s, int start) {
        if(TextUtils.isEmpty(s)) {
            return null;
        } else {
            String str = null;

            try {
                // A start equal to the length returns "", not null.
                str = s.substring(start);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return str;
        }
    }

}
