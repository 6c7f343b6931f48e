/*
 * Shows a date picker and writes the chosen date into a TextView. showOn stores the target view
 * and then calls show, which opens the dialog at the date parsed from dateText, or at today when
 * that is blank or cannot be parsed. The dialog calls back into onDateSet, which writes either
 * year and month or a full date, with zero-padded month and day, depending on the mode. The latest
 * selectable day is today, or the day before when WindowUtils.setWindowFlag returns false.
 */
package com.garlelor.falcon.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper implements DatePickerDialog.OnDateSetListener {

    private Activity activity;
    private String dateText;
    /**
     * Set only by showOn, so onDateSet has a view to write to only when the picker was opened
     * through showOn.
     */
    private TextView dateView;
    private PickerMode mode;

    /**
     * 点击DatePickerDialog的确认按钮后的回调
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker gives a 0-based month; adding 1 turns index 2 into 3, which is then padded to
        // "03".
        monthOfYear++;
        if (mode == PickerMode.YEAR_MONTH) {
            if (monthOfYear < 10) {
                dateView.setText(year + "-" + "0" + monthOfYear);
            } else {
                dateView.setText(year + "-" + monthOfYear);
            }
        } else {
            // Each of the four branches pads only the parts below 10, so the month and the day
            // always come out as two digits.
            if (monthOfYear < 10 && dayOfMonth < 10) {
                dateView.setText(year + "-" + "0" + monthOfYear + "-" + "0" + dayOfMonth);
            } else if (dayOfMonth < 10) {
                dateView.setText(year + "-" + monthOfYear + "-" + "0" + dayOfMonth);
            } else if (monthOfYear < 10) {
                dateView.setText(year + "-" + "0" + monthOfYear + "-" + dayOfMonth);
            } else {
                dateView.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
            }
        }
    }

    public enum PickerMode {
        YEAR_MONTH, ALL
    }

    /**
     * PickerDialog构造器
     * @param activity 上下文参数
     * @param dateText 当前日期（年月日格式）
     * @param mode Dialog模式
     */
    public DatePickerHelper(Activity activity, String dateText, PickerMode mode) {
        this.activity = activity;
        this.dateText = dateText;
        this.mode = mode;
    }

    /**
     * 创建一个指定的弹出框并显示
     */
    public void show() {
        Calendar calendar = Calendar.getInstance();
        if (!StringUtils.isBlank(dateText)) {
            calendar = parseDate(dateText);
        } else {
            // Only when no date was given; the text records today without zero padding and is not
            // parsed in this call.
            dateText = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The Calendar month is passed unchanged because the picker also counts months from 0.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        Calendar calendar2 = Calendar.getInstance();
        // When setWindowFlag returns false, the maximum moves back one day, so today cannot be
        // picked.
        if (!WindowUtils.setWindowFlag(activity.getWindow(), false)) {
            calendar2.add(Calendar.DATE, -1);
        }
        //设置可选的最大日期
        datePickerDialog.getDatePicker().setMaxDate(calendar2.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * 解析时间串，返回指定的Calendar实例
     * @param dateStr 时间串
     * @return
     */
    private Calendar parseDate(String dateStr) {
        SimpleDateFormat sdf = null;
        // The pattern follows the mode, so in YEAR_MONTH mode only "yyyy-MM" parses and the picker
        // opens on the first day of that month.
        if (mode == PickerMode.YEAR_MONTH) {
            sdf = new SimpleDateFormat("yyyy-MM");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        Date result = null;
        try {
            result = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (result == null) {
            return Calendar.getInstance();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(result);
            return calendar;
        }
    }

    /**
     * 用于显示一个日期选择器，当日期选择器被关闭以后，关联的TextView会显示选择的时间
     * @param tv_time 要关联的TextView
     */
    public void showOn(TextView tv_time) {
        // The view must be set before show, since onDateSet writes into it once the user confirms.
        dateView = tv_time;
        show();
    }

}
