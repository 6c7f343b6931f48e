/*
 * Parses and formats amount strings; the parsers turn empty or malformed input into 0 instead of
 * throwing, and the formatters use fixed DecimalFormat patterns with a zero fallback.
 */
package com.garlelor.falcon.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberFormatter {

    /**
     * Empty or unparsable input formats as "0.00", and "3.5" becomes "3.50"; DecimalFormat uses
     * the default locale's symbols, so the separator can be a comma.
     */
    public static String formatAmountString(String amount) {
        double value = parseDoubleSafe(amount);
        return format2Decimals(value);
    }

    public static double parseDoubleSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        double amountDouble = 0;
        try {
            // Accepts anything Double.parseDouble does, such as " 1e3 " giving 1000.0, since it
            // trims surrounding whitespace.
            amountDouble = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amountDouble;
    }

    public static String doubleToString(double amount) {
        return String.valueOf(amount);
    }

    public static String format2Decimals(double amount) {
        DecimalFormat fmt = new DecimalFormat("0.00");
        try {
            return fmt.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static String format1Decimal(double amount) {
        DecimalFormat fmt = new DecimalFormat("0.0");
        try {
            return fmt.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
            return "0.0";
        }
    }

    /**
     * The "0" pattern rounds half-even: 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatInteger(double amount) {
        DecimalFormat fmt = new DecimalFormat("0");
        try {
            return fmt.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Input with whitespace or a decimal part, such as "1.0", fails Integer.parseInt and gives 0.
     */
    public static int parseIntSafe(String str) {
        int value = 0;
        if (TextUtils.isEmpty(str)) {
            return value;
        }
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
