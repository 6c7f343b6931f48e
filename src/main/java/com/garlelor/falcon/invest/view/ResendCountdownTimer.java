/*
 * Drives a TextView from an Android CountDownTimer that ticks once a second, in one of two modes
 * picked by resendMode. When resendMode is positive, the view becomes a disabled gray button
 * showing the seconds left, and on finish it turns red, gets the obtain_again text and is enabled
 * again. When resendMode is zero or negative, the view shows the remaining days, hours, minutes
 * and seconds, dropping leading zero units, and its text is blanked on finish. In resend mode each
 * tick also writes the seconds left to the static remainingSeconds, which other code reads after
 * the timer stops.
 */
package com.garlelor.falcon.invest.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garlelor.falcon.R;

public class ResendCountdownTimer extends CountDownTimer {
    /**
     * Static, so every instance writes to the same value. It is set only on resend-mode ticks and
     * onFinish does not reset it, so it keeps the last tick's value.
     */
    public static int remainingSeconds;
    private TextView textView;
    private int resendMode;
    private int timerColor;// 定时器颜色

    /**
     * resendMode stays at its default 0, so this timer always uses the remaining-time display.
     */
    public ResendCountdownTimer(TextView textView, long millisInFuture) {
        super(millisInFuture, 1000);
        this.textView = textView;
    }

    public ResendCountdownTimer(TextView textView, int second, int timerColor, int resendMode) {
        super(second * 1000, 1000);
        this.textView = textView;
        this.timerColor = timerColor;
        this.resendMode = resendMode;
    }

    @Override
    public void onFinish() {
        if (resendMode > 0) {
            textView.setText(R.string.obtain_again);
            textView.setBackgroundResource(R.drawable.button_red);
            textView.setEnabled(true);
        } else {
            textView.setText("");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (resendMode > 0) {
            textView.setBackgroundResource(R.drawable.button_gray);
            textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
            textView.setEnabled(false);
            remainingSeconds = (int) (millisUntilFinished / (1000));
        } else {
            // 获取天数、小时、分钟、秒
            long days = millisUntilFinished / (1000 * 60 * 60 * 24);
            long hours = (millisUntilFinished / (1000 * 60) / 60) % 24;
            long minutes = millisUntilFinished / (1000 * 60) % 60;
            long second = (millisUntilFinished / 1000) % 60;
            // Days do not wrap, so 31 days shows as 31天. Example: 90061000 ms gives 1天1时1分1秒.
            if (days != 0) {
                textView.setText("剩余时间:" + days + "天" + hours + "时" + minutes + "分" + second + "秒");
            } else if (hours != 0) {
                textView.setText("剩余时间:" + hours + "时" + minutes + "分" + second + "秒");
            } else if (minutes != 0) {
                textView.setText("剩余时间:" + minutes + "分" + second + "秒");
            } else if (second != 0) {
                textView.setText("剩余时间:" + second + "秒");
            }
        }
    }
}
