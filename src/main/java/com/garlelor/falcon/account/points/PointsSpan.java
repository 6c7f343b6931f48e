/*
 * Styles a clickable span without underlining it. Its onClick does nothing, so the span only
 * changes how the text looks. The username given to the constructor is kept as personId and
 * decides the colour.
 */
package com.garlelor.falcon.account.points;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garlelor.falcon.R;

public class PointsSpan extends ClickableSpan {

    String personId;
    Context context;
    public PointsSpan(String username, Context context) {
        super();
        personId = username;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int refreshColor = context.getResources().getColor(R.color.colorPrimary);
        // A "-" anywhere in the id selects colorPrimary; any other id gets falcon_green.
        if (personId.contains("-")) {
             refreshColor = context.getResources().getColor(R.color.colorPrimary);
        }else{
             refreshColor = context.getResources().getColor(R.color.falcon_green);
        }
        ds.setColor(refreshColor);

        ds.setUnderlineText(false);
    }
}
