/*
 * Static helpers: dp-to-px conversion using the system display density, trimming trailing zeros
 * from decimal strings, a one-second click debounce, and a SHA-1 hex digest of a UTF-8 string.
 */
package com.garlelor.falcon.util;

import android.content.res.Resources;

import java.security.MessageDigest;

public class AppUtils {

    /**
     * The density is read once, when the class loads, from the system resources.
     */
    private static final float displayDensity = Resources.getSystem().getDisplayMetrics().density;

    /** Convert dp to px value based on densitydpi */
    public static int dp2px(int dpValue) {
        // Example: with density 2.75, 15 dp gives 41.25, which rounds to 41 px.
        return Math.round(dpValue * displayDensity);
    }

    public static String trimTrailingZeros(final String number) {
        // This applies only when a '.' follows at least one char. "1.500" becomes "1.5" and "2.0"
        // becomes "2", while ".5" and "100" come back unchanged.
        if (number.indexOf(".") > 0) {
            return number.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }
        return number;
    }

    private static long lastClickTime;
    /**
     * The method is synchronized because lastClickTime is shared. A rejected click does not move
     * the timer, so the window counts from the last accepted click.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String sha1(String inStr) {
        MessageDigest md;
        String outStr = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            // Checked encoding and algorithm exceptions are rethrown unchecked.
            byte[] digest = md.digest(inStr.getBytes("utf-8"));
            outStr = bytesToHex(digest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return outStr;
    }

    public static String bytesToHex(byte[] bytes) {
        return String.valueOf(com.facebook.common.util.Hex.encodeHex(bytes, false));
    }

}
