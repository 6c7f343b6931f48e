package com.garlelor.falcon.account.points;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

import cn.bingoogolapple.baseadapter.q;
import cn.bingoogolapple.baseadapter.u;

import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.model.mine.points.BeanPoints;
import com.garlelor.falcon.util.SafeSubstring;

/**
 * Binds each BeanPoints entry to an item_points row.
 */
public class PointsAdapter extends q<BeanPoints> {
    public PointsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_points);
    }

    @Override
    protected void a(u viewHolder, int position, BeanPoints model) {
        String score = model.getScore();
        // A score with no minus sign gets a leading "+", so "15" becomes "+15" and "-5" stays as
        // it is. An empty score becomes "+", so the span range 0..1 always fits.
        if (!score.contains("-")) {
            score = "+" + model.getScore();
        }
        SpannableString spannableString = new SpannableString(String.valueOf(score));
        SourceClickableSpan span = new SourceClickableSpan(score, viewHolder.c().getContext());
        // The span covers only the first character, which is the sign. 34 is
        // Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
        spannableString.setSpan(span, 0, 1, 34);
        // ClickableSpan only receives clicks when the TextView has LinkMovementMethod.
        viewHolder.h(R.id.source).setMovementMethod(LinkMovementMethod.getInstance());
        // Only the first 10 characters of createTime are shown.
        viewHolder
                .a(R.id.time, (CharSequence) SafeSubstring.substring(model.getCreateTime(), 0, 10))
                .a(R.id.source, spannableString);
        viewHolder.a(R.id.incomeSource, (CharSequence) model.getIncomeSource());
    }
}
