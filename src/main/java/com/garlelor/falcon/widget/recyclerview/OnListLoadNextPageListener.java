/*
 * Listener called with a view when the list should load its next page.
 */
package com.garlelor.falcon.widget.recyclerview;

import android.view.View;

public interface OnListLoadNextPageListener {
    void onLoadNextPage(View view);
}
