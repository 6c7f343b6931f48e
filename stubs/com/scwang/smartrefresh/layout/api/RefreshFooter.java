package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.0.5's RefreshFooter interface (not served here): a view the
 * layout shows under its content; it tells a running load-more apart from an idle one.
 */
public interface RefreshFooter {

    /** The view the layout hosts for this footer. */
    View getView();

    /** Told by the layout when a load-more starts (true) and ends (false). */
    void setLoading(boolean loading);
}
