package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.0.5's OnRefreshLoadMoreListener (not served here): the two
 * callbacks the layout runs.
 */
public interface OnRefreshLoadMoreListener {

    /** A refresh has started; the listener ends it with finishRefresh. */
    void onRefresh(RefreshLayout refreshLayout);

    /** A load-more has started; the listener ends it with finishLoadMore. */
    void onLoadMore(RefreshLayout refreshLayout);
}
