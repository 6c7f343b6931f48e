/*
 * Shows toasts through the application instance and keeps the latest one in a static field so
 * cancelToast can dismiss it. showToast drops the same text repeated within one second, using
 * lastMessage and lastShowTime; messages under 10 characters get the short duration and longer
 * ones the long duration. The centered variants skip the repeat check and leave those two fields
 * unchanged.
 */
package com.garlelor.falcon.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.garlelor.falcon.AppApplication;

public class ToastUtils {

    private static String lastMessage;
    private static long lastShowTime;
    /**
     * Latest toast created by showToast or showCenteredToast; cleared by cancelToast.
     */
    private static Toast toast;

    public static void showToast(CharSequence message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            long curTime = System.currentTimeMillis();
            // The same text at 0 ms and again at 800 ms is dropped, yet a third call at 1200 ms
            // shows, since only shown messages update lastShowTime.
            if (!TextUtils.isEmpty(lastMessage) && message.equals(lastMessage) && (curTime - lastShowTime < 1000)) {
                return;
            }
            // A 9-character message uses LENGTH_SHORT, a 10-character one LENGTH_LONG.
            if (message.length() < 10) {
                toast = Toast.makeText(AppApplication.getInstance(), message, Toast.LENGTH_SHORT);
            } else {
                //长文字显示
                toast = Toast.makeText(AppApplication.getInstance(), message, Toast.LENGTH_LONG);
            }
            toast.show();
            lastMessage = message.toString();
            lastShowTime = curTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过字符串资源id来显示toast
     *
     * @param resId 资源id
     */
    public static void showToastRes(@StringRes int resId) {
        // A failure to resolve the id, such as an unknown resource, is caught and logged.
        try {
            showToast(AppApplication.getInstance().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在屏幕中间显示toast
     *
     * @param message 要显示的内容
     */
    public static void showCenteredToast(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast toastView;
        if (message.length() < 10) {
            toastView = Toast.makeText(AppApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            //长文字显示
            toastView = Toast.makeText(AppApplication.getInstance(), message, Toast.LENGTH_LONG);
        }
        toastView.setGravity(Gravity.CENTER, 0, 0);
        toastView.show();
        toast = toastView;
    }

    /**
     * 在屏幕中间显示toast
     *
     * @param resId 要显示字符串资源ID
     */
    public static void showCenteredToastRes(@StringRes int resId) {
        // Unlike showToastRes, an unknown resource id is not caught here and the exception reaches
        // the caller.
        showCenteredToast(AppApplication.getInstance().getString(resId));
    }

    public static void cancelToast() {
        // Cancels only the toast last stored in the field.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}
