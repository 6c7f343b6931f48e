package com.garlelor.falcon.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage with the RecyclerView when a scroll stops with the list's last row (its
 * loading footer, or its last item) on screen. Lists override onLoadNextPage, or onLoadMore, which
 * onLoadNextPage calls; they decide there whether another page is due.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener
        implements OnListLoadNextPageListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Waiting for the scroll to stop keeps the callback out of layout passes, where the footer
        // could not be added.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager.getItemCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    @Override
    public void onLoadNextPage(View view) {
        onLoadMore(view);
    }

    /**
     * The same callback under the name some lists override.
     */
    public void onLoadMore(View view) {
    }
}
