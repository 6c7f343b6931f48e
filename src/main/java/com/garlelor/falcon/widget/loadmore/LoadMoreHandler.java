/*
 * Callback asked to fetch the next page, given the container to report results back to.
 */
package com.garlelor.falcon.widget.loadmore;

public interface LoadMoreHandler {
    public abstract void onLoadMore(LoadMoreContainer loadMoreContainer);
}
