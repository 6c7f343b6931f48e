/*
 * Binds each BeanPoints row to the item_points layout: the score, with a sign whose colour shows
 * gain or spend, the date and the income source. The list itself is held by the BGA base adapter,
 * which MyPointsActivity fills through setData and addMoreData.
 */
package com.garlelor.falcon.account.points;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.model.mine.points.BeanPoints;
import com.garlelor.falcon.util.SafeSubstring;

public class PointsAdapter extends BGARecyclerViewAdapter<BeanPoints> {
    public PointsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_points);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolder, int position, BeanPoints model) {
        // A score with no minus sign is shown as a gain, so "20" becomes "+20" while "-5" stays as
        // it is.
        String score = model.getScore();
        if (!score.contains("-")) {
            score = "+" + model.getScore();
        }
        SpannableString spannableString = new SpannableString(String.valueOf(score));
        // The span is built from the signed score, so its colour follows the same minus-sign test.
        SourceClickableSpan span = new SourceClickableSpan(score, viewHolder.getConvertView().getContext());
        // Covers only the first character, the sign, so only the sign is coloured.
        spannableString.setSpan(span, 0, 1, 34);
        // Without a link movement method the text view does not pass touches to its clickable
        // spans.
        viewHolder.getTextView(R.id.source).setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder
                .setText(R.id.time, SafeSubstring.substring(model.getCreateTime(), 0, 10))
                .setText(R.id.source, spannableString);
        viewHolder.setText(R.id.incomeSource, model.getIncomeSource());
    }
}
