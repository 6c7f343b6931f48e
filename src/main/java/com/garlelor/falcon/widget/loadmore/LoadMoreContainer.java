/*
 * Contract for a list container that loads more pages. It takes a footer view and a UI handler to
 * show each state, calls a LoadMoreHandler to fetch data, and learns the outcome through
 * loadMoreFinish or loadMoreError.
 */
package com.garlelor.falcon.widget.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

    public void setLoadMoreView(View loadMoreView);

    public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);

    public void setLoadMoreHandler(LoadMoreHandler handler);

    public void loadMoreFinish(boolean emptyResult, boolean hasMore);

    public void loadMoreError(int errorCode, String errorMessage);

    public void setAutoLoadMore(boolean autoLoadMore);

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    public void setShowLoadingForFirstPage(boolean showLoading);
}
