package com.garlelor.falcon.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Paging container around the ListView it holds as a child. A footer row (setLoadMoreView, or the
 * default one from useDefaultFooter) sits under the list; when the list is scrolled to that row, or
 * the row is tapped, the LoadMoreHandler is asked for the next page. The caller reports each page
 * with loadMoreFinish (or loadMoreError), which ends the load and tells whether more pages follow.
 * No load starts while one runs, after the last page, or before the first page has been reported
 * (unless setShowLoadingForFirstPage(true)).
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private View footerView;
    private boolean footerAdded;
    private LoadMoreUIHandler uiHandler;
    private LoadMoreHandler loadMoreHandler;
    private AbsListView.OnScrollListener onScrollListener;

    private boolean autoLoadMore = true;
    private boolean showLoadingForFirstPage;
    private boolean loading;
    private boolean hasMore = true;
    private boolean listEmpty = true;
    private boolean error;

    public LoadMoreListViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                break;
            }
        }
        if (listView == null) {
            throw new IllegalStateException("LoadMoreListViewContainer needs a ListView child");
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState = SCROLL_STATE_IDLE;
            private boolean atEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                // A drag or fling that stops on the last row asks for the next page.
                if (scrollState == SCROLL_STATE_IDLE && atEnd && autoLoadMore) {
                    tryLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The last row (the footer, once added) is on screen.
                atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                // Only a scroll by the user loads here; a layout pass of an idle list does not.
                if (atEnd && autoLoadMore && scrollState != SCROLL_STATE_IDLE) {
                    tryLoadMore();
                }
            }
        });
        if (footerView != null) {
            View pending = footerView;
            footerView = null;
            setLoadMoreView(pending);
        }
    }

    /** Puts a LoadMoreDefaultFooterView under the list as both the footer row and its UI handler. */
    public void useDefaultFooter() {
        LoadMoreDefaultFooterView footer = new LoadMoreDefaultFooterView(getContext());
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    @Override
    public void setLoadMoreView(View view) {
        if (listView == null) {
            footerView = view;
            return;
        }
        if (footerView != null && footerView != view && footerAdded) {
            listView.removeFooterView(footerView);
            footerAdded = false;
        }
        footerView = view;
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        if (!footerAdded) {
            listView.addFooterView(footerView, null, false);
            footerAdded = true;
        }
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        uiHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        error = false;
        listEmpty = emptyResult;
        this.hasMore = hasMore;
        if (uiHandler != null) {
            uiHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        error = true;
        if (uiHandler != null) {
            uiHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
    }

    /**
     * Asks the handler for the next page unless a load runs, no page follows, or the first page
     * has not been reported yet. After an error a tap (or scroll) tries again.
     */
    private void tryLoadMore() {
        if (loading || loadMoreHandler == null) {
            return;
        }
        if (!error && (!hasMore || (listEmpty && !showLoadingForFirstPage))) {
            return;
        }
        loading = true;
        error = false;
        if (uiHandler != null) {
            uiHandler.onLoading(this);
        }
        loadMoreHandler.onLoadMore(this);
    }
}
