package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.5's RefreshLayout interface (not served here): what the
 * refresh listeners call on the layout they are given.
 */
public interface RefreshLayout {

    /** Ends a running refresh. */
    RefreshLayout finishRefresh();
}
