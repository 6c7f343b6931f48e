package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.0.5's RefreshHeader interface (not served here): a view the
 * layout shows at its top while a refresh runs.
 */
public interface RefreshHeader {

    /** The view the layout hosts for this header. */
    View getView();

    /** Told by the layout when a refresh starts (true) and ends (false). */
    void setRefreshing(boolean refreshing);
}
