/*
 * Callbacks that draw the load-more footer for each state: loading, finished with empty and
 * has-more flags, waiting for the next trigger, and an error carrying a code and message.
 */
package com.garlelor.falcon.widget.loadmore;

public interface LoadMoreUIHandler {
    public abstract void onLoading(LoadMoreContainer loadMoreContainer);

    public abstract void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean empty, boolean hasMore);

    public abstract void onWaitToLoadMore(LoadMoreContainer loadMoreContainer);

    public abstract void onLoadError(LoadMoreContainer loadMoreContainer, int errorCode, String errorMessage);
}
