/*
 * Builds SpannableStrings in which one index range gets either a text-appearance style or an
 * absolute text size. Each call wraps the text in a new SpannableString with a single span, so
 * spans from separate calls do not stack.
 */
package com.garlelor.falcon.util;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;

/**
 * 文本样式相关
 */
public class SpanUtils {

    public static SpannableString setTextAppearanceSpan(Context context, String str, @StyleRes int resId,
                                                        int start, int end) {
        SpannableString spannableString = new SpannableString(str);
        TextAppearanceSpan textSpan = new TextAppearanceSpan(context, resId);
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge stays unstyled. start and
        // end must lie within str.
        spannableString.setSpan(textSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setSmallSizeSpan(String str, int start, int end) {
        SpannableString spannableString = new SpannableString(str);
        // The true flag makes 12 a dp value, not pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setSmallSizeSpanToEnd(String str, int start) {
        // Example: for "100元" with start 3, only "元" is shrunk.
        return setSmallSizeSpan(str, start, str.length());
    }

    public static SpannableString setAbsoluteSizeSpan(String str, int size, int start, int end) {
        SpannableString spannableString = new SpannableString(str);
        // size is read as dp because the dip flag is true.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        spannableString.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setAbsoluteSizeSpanToEnd(String str, int size, int start) {
        return setAbsoluteSizeSpan(str, size, start, str.length());
    }

}
