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

    /** A bank card number: 16 to 19 digits. */
    public static boolean isValidBankCard(String cardNumber) {
        return !TextUtils.isEmpty(cardNumber) && cardNumber.matches("^\\d{16,19}$");
    }

    /**
     * A start and an end date picked as yyyy-MM-dd, with the start not after the end. A range that
     * fails is reported with a toast.
     */
    public static boolean isValidDateRange(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate)) {
            ToastUtils.showToast("请选择开始时间");
            return false;
        }
        if (TextUtils.isEmpty(endDate)) {
            ToastUtils.showToast("请选择结束时间");
            return false;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            if (format.parse(startDate).after(format.parse(endDate))) {
                ToastUtils.showToast("开始时间不能晚于结束时间");
                return false;
            }
        } catch (java.text.ParseException e) {
            ToastUtils.showToast("请选择正确的日期");
            return false;
        }
        return true;
    }
}
