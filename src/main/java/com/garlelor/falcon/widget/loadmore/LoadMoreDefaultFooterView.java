package com.garlelor.falcon.widget.loadmore;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garlelor.falcon.R;

/**
 * The footer row LoadMoreListViewContainer.useDefaultFooter() puts under the list: one line of
 * text telling the load-more state (loading, tap for more, no more, nothing at all, failed); it is
 * blank until the first page is reported.
 */
public class LoadMoreDefaultFooterView extends TextView implements LoadMoreUIHandler {

    public LoadMoreDefaultFooterView(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ContextCompat.getColor(context, R.color.text_8c8c8c));
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setText(R.string.cube_views_load_more_loading);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (hasMore) {
            // More pages follow: the row invites a tap, for lists too short to scroll.
            setText(R.string.a6_load_more_click);
        } else {
            setText(empty ? R.string.a6_load_more_empty : R.string.a6_load_more_no_more);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setText(R.string.a6_load_more_click);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setText(R.string.a6_load_more_error);
    }
}
