/*
 * Wraps another adapter and lays the list out as header views, then the wrapped adapter's items,
 * then footer views. Each header and footer gets its own view type, made from its index.
 * onCreateViewHolder reads that index back to pick the view, and passes every other type to the
 * wrapped adapter. Binding goes only to item positions, with the header count taken off. The
 * observer registered in the constructor forwards the wrapped adapter's change events, shifted by
 * the header count at the time each event arrives.
 */
package com.garlelor.falcon.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter and shows header views above its items and footer views below them
 * (LoadingFooterHelper adds the loading footer here). Change notifications of the wrapped adapter
 * are passed on with their positions moved past the headers, so the list keeps calling
 * notifyDataSetChanged() on its own adapter.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header and footer view types lie far below the types a list's adapter uses (0 and up).
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    /**
     * Header types run from MIN_VALUE and footer types from MIN_VALUE / 2, so the two ranges
     * overlap only past about a billion headers. For example, the second header has type MIN_VALUE
     * + 1.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A whole-set change carries no position, so nothing needs shifting.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, a change at inner position 0 is reported at list position
            // 2.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView moves one item at a time.
            notifyItemMoved(fromPosition + getHeaderViewsCount(), toPosition + getHeaderViewsCount());
        }
    };

    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Registering here is what lets the wrapped adapter's own notify calls reach the list
        // without going through this class.
        innerAdapter.registerAdapterDataObserver(innerObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        // The new header is the last header, so it sits just above the first item. With one header
        // already present, it goes in at position 1.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        // The footer is added before getItemCount() is read, so the count already includes it.
        // Example: 1 header, 5 items and a first footer give 7 rows, so the insert is at position
        // 6.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * The first footer view, or null while there is none.
     */
    public View getFooterView() {
        // LoadingFooterHelper looks only at this first footer when it searches for its
        // LoadingFooter.
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + innerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewsCount();
        int items = innerAdapter.getItemCount();
        // Example with 2 headers and 3 items: position 1 is a header (MIN_VALUE + 1), position 3
        // is inner item 1 with the wrapped adapter's type, and position 6 is footer index 1
        // (MIN_VALUE / 2 + 1).
        if (position < headers) {
            return TYPE_HEADER_BASE + position;
        }
        if (position < headers + items) {
            return innerAdapter.getItemViewType(position - headers);
        }
        return TYPE_FOOTER_BASE + (position - headers - items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The range checks use the current list sizes, so a type whose index has no view here
        // falls through to the wrapped adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int innerPosition = position - getHeaderViewsCount();
        // Header and footer positions fall outside this range and get no bind call, because their
        // holders carry fixed views.
        if (innerPosition >= 0 && innerPosition < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int innerPosition = position - getHeaderViewsCount();
        if (innerPosition >= 0 && innerPosition < innerAdapter.getItemCount()) {
            // Positions and payloads are passed to the wrapped adapter the same way as in the
            // two-argument bind.
            innerAdapter.onBindViewHolder(holder, innerPosition, payloads);
        }
    }

    /**
     * Holds a header or footer view; they have nothing to bind.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
