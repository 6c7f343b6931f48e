/*
 * Maps loan and account codes to Chinese display labels for term units, marital status, gender,
 * repayment method and holding stage, with a default label for codes not listed.
 */
package com.garlelor.falcon.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class LoanLabels {

    @NonNull
    public static String getTermLabelForSeries(String series) {
        if (TextUtils.isEmpty(series)) {
            return "个月";
        }
        // String.contains tests whether series is a substring of the fixed series name, so the
        // full name or any fragment of it gives the weekly label.
        if ("零用系列".contains(series)) {
            return " 周";
        }
        return "个月";
    }

    public static String getMaritalStatusLabel(int status) {
        switch (status) {
            case 1: return "已婚";
            case 2: return "未婚";
            case 3: return "离异";
            case 4: return "其他";
            // Unknown codes show the same label as code 2.
            default: return "未婚";
        }
    }

    public static String getGenderLabel(int gender) {
        // Any value other than 2, including 0, gives the male label.
        return gender == 2 ? "女" : "男";
    }

    public static String getRepaymentMethodLabel(int method) {
        switch (method) {
            case 1: return "月付息到期还本";
            case 2: return "一次性还本付息";
            case 3: return "等额本息";
            case 4: return "分期等额";
            case 5: return "等额本金";
            default: return "--";
        }
    }

    public static String getTermUnitLabel(int unit) {
        switch (unit) {
            case 6:
            case 3: return "天";
            case 4: return "周";
            default: return "个月";
        }
    }

    /**
     * Groups units 3, 4 and 6, which getTermUnitLabel shows as days or weeks, as 1, and every
     * other unit, shown in months, as 2.
     */
    public static int getTermUnitCode(int unit) {
        switch (unit) {
            case 6:
            case 3:
            case 4: return 1;
            default: return 2;
        }
    }

    public static String getStageLabel(int stage) {
        switch (stage) {
            case 2: return "付费转让期";
            case 3: return "免费转让期";
            // Any stage other than 2 or 3 gets the lock-up label.
            default: return "锁定期";
        }
    }
}
