package com.garlelor.falcon.widget.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads and sets the LoadingFooter of a list whose adapter is a WrapperAdapter.
 */
public class LoadingFooterHelper {

    /**
     * The footer's state; Normal while the list has no footer.
     */
    public static LoadingFooter.LoadingState getState(RecyclerView recyclerView) {
        LoadingFooter footer = findFooter(recyclerView);
        return footer == null ? LoadingFooter.LoadingState.Normal : footer.getState();
    }

    /**
     * Sets the state of the footer the list already has; a list without one is left as it is.
     */
    public static void setState(RecyclerView recyclerView, LoadingFooter.LoadingState state) {
        LoadingFooter footer = findFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    /**
     * Shows the footer in the given state, adding it below the items first when the list has none.
     * A list holding fewer items than one page (pageSize) is shown whole, so it gets no footer.
     * errorListener, when given, is called on a tap on the footer (to load again).
     */
    public static void setState(Activity activity, RecyclerView recyclerView, int pageSize,
                                LoadingFooter.LoadingState state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof WrapperAdapter)) {
            return;
        }
        WrapperAdapter wrapper = (WrapperAdapter) adapter;
        if (wrapper.getInnerAdapter().getItemCount() < pageSize) {
            LoadingFooter existing = findFooter(recyclerView);
            if (existing != null) {
                existing.setState(LoadingFooter.LoadingState.Normal);
                existing.setOnClickListener(null);
            }
            return;
        }
        LoadingFooter footer = findFooter(recyclerView);
        if (footer == null) {
            footer = new LoadingFooter(activity);
            wrapper.addFooterView(footer);
        }
        footer.setState(state);
        footer.setOnClickListener(errorListener);
    }

    private static LoadingFooter findFooter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof WrapperAdapter) {
            View footer = ((WrapperAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return (LoadingFooter) footer;
            }
        }
        return null;
    }
}
