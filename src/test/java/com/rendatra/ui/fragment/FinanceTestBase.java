package com.rendatra.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.widget.recyclerview.WrapperAdapter;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens a page of the Finance tab from the program's start, as Home's cards do, and reads its list.
 */
abstract class FinanceTestBase extends AppTestBase {

    MainActivity activity;
    View page;
    RecyclerView list;

    /** Starts the program, opens the Finance tab at the page and waits for its first answer. */
    void openPage(int index) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openInvestDetail(index, -1);
        FinanceFragment finance = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FinanceFragment) {
                finance = (FinanceFragment) fragment;
            }
        }
        final Fragment pageFragment = finance.getPagerAdapter().getItem(index);
        waitFor(() -> pageFragment.getView() != null);
        page = pageFragment.getView();
        list = page.findViewById(R.id.recyclerView);
        waitFor(() -> rows() > 0 || page.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE);
        idleFor(300);
    }

    /** The rows shown, the loading footer left out. */
    int rows() {
        return ((WrapperAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Scrolls to the list's end, as a fling does, and lets the next page arrive. */
    void scrollToEnd() throws Exception {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(1500);
    }

    /** Taps a sort header and waits until the first row shows the text. */
    void sortBy(int header, final int field, final String firstRow) throws Exception {
        tapView(page.findViewById(header));
        waitFor(() -> firstRow.equals(text(0, field)));
    }

    String text(int position, int field) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(field)).getText().toString();
    }

    /** Taps the row and answers the Intent it starts. */
    Intent tapRow(int position) {
        tapView(list.findViewHolderForAdapterPosition(position).itemView);
        return shadowOf(activity).getNextStartedActivity();
    }
}
