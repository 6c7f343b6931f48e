/*
 * Static string helpers: null-safe emptiness and equality checks, first-letter case changes,
 * reversal, and conversion between full-width and half-width forms.
 */
package com.garlelor.falcon.util;

public class StringUtils {

    /**
     * Throwing here also blocks instances created through reflection.
     */
    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim() strips chars up to ' ', so a string of spaces or tabs counts as blank.
        return (str == null || str.trim().length() == 0);
    }

    public static boolean equalsCharSequence(final CharSequence cs1, final CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1.length() != cs2.length()) {
            return false;
        }
        // Two Strings use String.equals. Mixed CharSequence types fall back to comparing char by
        // char.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        final int length = cs1.length();
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsIgnoreCase(final String str1, final String str2) {
        // The equal-length check first makes regionMatches over the whole length a full
        // case-insensitive comparison.
        return str1 == str2 || str2 != null && str1 != null && str1.length() == str2.length()
                && str1.regionMatches(true, 0, str2, 0, str2.length());
    }

    public static int length2(CharSequence str) {
        return str == null ? 0 : str.length();
    }

    public static String capitalize(final String str) {
        if (isEmpty(str) || ! Character.isLowerCase(str.charAt(0))) return str;
        // 32 is the ASCII gap between the cases, e.g. 'a' (97) becomes 'A' (65).
        return String.valueOf((char) (str.charAt(0) - 32)) + str.substring(1);
    }

    public static String decapitalize(final String str) {
        if (isEmpty(str) || ! Character.isUpperCase(str.charAt(0))) return str;
        return String.valueOf((char) (str.charAt(0) + 32)) + str.substring(1);
    }

    public static String reverse(final String str) {
        int len = length2(str);
        if (len <= 1) return str;
        // Pairs are swapped from both ends up to mid, and an odd middle char stays put. For
        // "abcde", mid is 2, so a/e and b/d swap.
        int mid = len >> 1;
        char[] chars = str.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }

    public static String toDBC(final String str) {
        if (isEmpty(str)) return str;
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // 12288 is the ideographic space. The range 65281–65374 holds the full-width forms of
            // '!'–'~', and subtracting 65248 maps them to ASCII 33–126, e.g. full-width 'Ａ'
            // (65313) becomes 65.
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (65281 <= chars[i] && chars[i] <= 65374) {
                chars[i] = (char) (chars[i] - 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    public static String toSBC(final String str) {
        if (isEmpty(str)) return str;
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // This is the reverse mapping; chars outside the ASCII space and 33–126 are left as
            // they are.
            if (chars[i] == ' ') {
                chars[i] = (char) 12288;
            } else if (33 <= chars[i] && chars[i] <= 126) {
                chars[i] = (char) (chars[i] + 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
