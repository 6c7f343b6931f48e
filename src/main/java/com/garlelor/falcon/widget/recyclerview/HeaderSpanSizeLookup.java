/*
 * Span sizes for a grid whose adapter wraps the items with headers and footers: header and footer
 * rows take mSpanSize spans and every other item takes one.
 */
package com.garlelor.falcon.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with spanSize 3 on a three-column grid, a header at position 0 returns 3 and
        // fills the whole row, while an ordinary item returns 1.
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
