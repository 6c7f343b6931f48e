/*
 * Decimal arithmetic and rounding helpers for double amounts. Each method turns its doubles into
 * BigDecimal through Double.toString, which keeps the short decimal form; for example, add(0.1,
 * 0.2) gives 0.3 rather than 0.30000000000000004. The helpers differ in how they drop digits: half
 * up, toward zero, away from zero, or half even in formatTwoDecimals. Negative scales throw
 * IllegalArgumentException, and several methods return 0 early when both inputs are 0.
 */
package com.garlelor.falcon.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精
 * 确的浮点数运算，包括加减乘除和四舍五入。
 */
public class Arith {
    //默认除法运算精度
    private static final int DECIMAL_SCALE = 2;

    /**
     * 提供精确的加法运算。
     *
     * @param v1
     * @param v2
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        //专门为两个都为0处理，减少性能的损好。
        if (v1 == 0 && v2 == 0) {
            return 0;
        }

        // The string form gives the decimal the double prints as, not its exact binary value,
        // which is what makes the sum exact in decimal.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.add(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1
     * @param v2
     * @return 两个参数的差
     */
    public static double subtract(double v1, double v2) {
        //专门为两个都为0处理，减少性能的损好。
        if (v1 == 0 && v2 == 0) {
            return 0;
        }

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.subtract(b2).doubleValue();

    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1
     * @param v2
     * @return 两个参数的积
     */
    public static double multiply(double v1, double v2) {
        //专门为两个都为0处理，减少性能的损好。
        if (v1 == 0 && v2 == 0) {
            return 0;
        }

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供精确的除法运算，当发生除不尽的情况时，精确到小数点以后2位，
     * 以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2) {
        //专门为两个都为0处理，减少性能的损好。
        if (v1 == 0 && v2 == 0) {
            // Returns 0 for 0 divided by 0 rather than throwing; a nonzero value divided by 0
            // still reaches BigDecimal.divide, which throws ArithmeticException.
            return 0;
        }

        return divide(v1, v2, DECIMAL_SCALE);

    }

    /**
     * 提供精确的除法运算。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2, int scale) {
        //专门为两个都为0处理，减少性能的损好。
        if (v1 == 0 && v2 == 0) {
            return 0;
        }

        //如果精度小于0，抛出异常
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // Half-up rounding at the given scale; for example, 2 divided by 3 at scale 2 gives 0.67
        // and 1 divided by 3 gives 0.33.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供舍入运算, 四舍五入
     *
     * @param v   需要四舍五入的数字
     * @param fix 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int fix) {
        //如果精度小于0，抛出异常
        if (fix < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b = new BigDecimal(Double.toString(v));
        // Dividing by ONE at scale fix only rounds; for example, round(2.345, 2) gives 2.35
        // because the value is read as the decimal 2.345.
        return b.divide(BigDecimal.ONE, fix, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    /**
     * 转换为整数部分
     *
     * @param v 待转换的小数数字
     * @return 转换后的结果
     */
    public static int toIntegerPart(double v) {
        // Scale 2 makes the plain string always contain a dot, and ROUND_DOWN cuts toward zero:
        // 12.999 becomes "12.99" and -3.7 becomes "-3.70".
        String s = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();

        // The digits before the dot become the int, so 12.999 gives 12 and -3.7 gives -3; a whole
        // part beyond int range makes parseInt throw NumberFormatException.
        return Integer.parseInt(s.substring(0, s.indexOf('.')));
    }

    /**
     * 转换为分的格式
     *
     * @param v 待转换的数字
     * @return 转换后结果
     */
    public static String toFenString(double v) {
        // Large products print in exponent form, such as "1.0E7", so the next line rewrites them
        // as plain digits before the dot is searched for.
        String s = "" + Arith.multiply(v, 100);
        s = new BigDecimal(s).toPlainString();
        // Everything after the dot is cut, not rounded: 12.34 gives "1234" from "1234.0", and
        // 0.125 gives "12" from "12.5".
        int i = s.lastIndexOf(".");
        if (i > 0) {
            return s.substring(0, i);
        }
        return s;
    }

    /**
     * 保留两位小数的格式 (返回String类型)
     */
    public static String formatTwoDecimals(double value) {
        // DecimalFormat rounds half even and uses the default locale's symbols, so 0.125 gives
        // "0.12" and the separator can differ from a dot.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    /**
     * 转换为最接近的分的格式（四舍五入）
     *
     * @param a
     * @return
     */
    public static double roundToCents(double a) {
        // Half up on the decimal form, so 1.005 gives 1.01 rather than the 1.0 its binary value
        // would give.
        a = new BigDecimal(Double.toString(a)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return a;
    }

    /**
     * 转换为最接近的分的格式（向下取整）
     *
     * @param a
     * @return
     */
    public static Double truncateToCents(double a) {
        // Plain notation is needed so values like 1.0E10 appear as digits; those have no dot, so
        // ".00" is appended to give the substring below two digits to keep.
        String s = new BigDecimal(Double.toString(a)).toPlainString();
        if (s.lastIndexOf(".") == -1) {
            s = s + ".00";
        }
        String sub = s.substring(s.lastIndexOf(".") + 1, s.length());
        int size = sub.length();

        // Extra decimals are cut toward zero: 3.14159 gives 3.14 and -1.239 gives -1.23; one
        // decimal, as in 2.5, is kept as is.
        if (size >= 2) {
            return Double.parseDouble(s.substring(0, s.lastIndexOf(".") + 3));
        } else if (size == 1) {
            return Double.parseDouble(s.substring(0, s.lastIndexOf(".") + 2));
        } else {
            return roundToCents(a);
        }

    }

    /**
     * 提供精确的截取小数点后几位运算。
     *
     * @param v1
     * @return 截取后的结果
     */
    public static double truncate(double v1, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // The pattern has one decimal more than scale, so with DOWN rounding no digit before the
        // cut is changed; scale 2 gives "#.000", and 3.14159 formats to "3.141".
        StringBuilder format = new StringBuilder("#.0");
        for(int i = 0; i < scale; i++) {
            format.append("0");
        }
        // Locale.US fixes the decimal separator to a dot, which the indexOf below depends on.
        DecimalFormat df = new DecimalFormat(format.toString(), new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.DOWN);
        String retStr = df.format(new BigDecimal(Double.toString(v1)));

        // Keeps scale digits after the dot: "3.141" becomes 3.14. With "#" a value below 1 formats
        // as ".500" and still parses as 0.5, and scale 0 leaves "7." for 7.89, which parses as
        // 7.0.
        return Double.valueOf(retStr.substring(0, retStr.indexOf(".") + 1 + scale));
    }

    /**
     *提供精确的向上取整运算。
     * 
     * @param v
     * @return
     */
    public static double ceilToCents(double v) {
        // ROUND_UP rounds away from zero, so 1.231 gives 1.24 and -1.231 gives -1.24.
        BigDecimal b = new BigDecimal(Double.toString(v));
        v = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
        return v;
    }

}
