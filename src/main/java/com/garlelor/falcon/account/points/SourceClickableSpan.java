/*
 * Colours a span of score text by its sign: text containing "-" is drawn in the primary colour,
 * anything else in the green colour, and neither is underlined. PointsAdapter builds one span per
 * row and puts it over the sign character.
 */
package com.garlelor.falcon.account.points;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garlelor.falcon.R;

public class SourceClickableSpan extends ClickableSpan {
    private String score;
    /**
     * Only used to resolve colour resources when drawing.
     */
    private Context context;

    public SourceClickableSpan(String score, Context context) {
        this.score = score;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (score.contains("-")) {
            ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            ds.setColor(ContextCompat.getColor(context, R.color.falcon_green));
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

    }
}
