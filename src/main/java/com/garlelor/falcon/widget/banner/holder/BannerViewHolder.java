package com.garlelor.falcon.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * createView builds the page view. bindView then fills it with the data for the given position.
 */
public interface BannerViewHolder<T> {
    View createView(Context context);
    void bindView(Context context, int position, T data);
}
