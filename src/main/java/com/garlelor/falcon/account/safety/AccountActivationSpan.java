/*
 * Styles a clickable text span in the colorPrimary resource with no underline; onClick has no
 * body, so a tap changes nothing.
 */
package com.garlelor.falcon.account.safety;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garlelor.falcon.R;

/**
 Description：主题色、无下划线的可点击文字
 */

public class AccountActivationSpan extends ClickableSpan {
    String personId;
    Context context;

    public AccountActivationSpan(String name, Context context) {
        personId = name;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is looked up through the stored context on each redraw, so that context must
        // stay usable while the span is shown.
        int color = context.getResources().getColor(R.color.colorPrimary);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
