package com.garlelor.falcon.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * createView builds the page view. updateUI then fills it with the data for the given position.
 */
public interface Holder<T> {
    View createView(Context context);
    void updateUI(Context context, int position, T data);
}
