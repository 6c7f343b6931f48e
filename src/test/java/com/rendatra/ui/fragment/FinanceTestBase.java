package com.rendatra.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.widget.recyclerview.WrapperAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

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
        readPage(index);
    }

    /**
     * Waits for the first answer of the Finance tab's page (on the middle page, of the
     * product-type page it shows) and keeps its list.
     */
    void readPage(int index) throws Exception {
        FinanceFragment finance = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FinanceFragment) {
                finance = (FinanceFragment) fragment;
            }
        }
        Fragment shown = finance.getPagerAdapter().getItem(index);
        if (shown instanceof FinanceFragment2) {
            ViewPager types = shown.getView().findViewById(R.id.finance_pager);
            shown = ((FragmentPagerAdapter) types.getAdapter()).getItem(types.getCurrentItem());
        }
        final Fragment pageFragment = shown;
        waitFor(() -> pageFragment.getView() != null);
        page = pageFragment.getView();
        list = page.findViewById(R.id.recyclerView);
        waitFor(() -> rows() > 0 || page.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE);
        idleFor(300);
        waitFor(this::refreshAtRest);
    }

    /** Whether the page's pull-to-refresh header is back at rest (a sort header's tap waits for it). */
    boolean refreshAtRest() {
        return atRest(refreshLayout(page));
    }

    /** The page's pull-to-refresh layout (its id differs from page to page). */
    private static PtrFrameLayout refreshLayout(View view) {
        if (view instanceof PtrFrameLayout) {
            return (PtrFrameLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PtrFrameLayout found = refreshLayout(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** Taps a sort header and waits until the first row shows the text and the refresh is over. */
    void sortBy(int header, final int field, final String firstRow) throws Exception {
        tapView(page.findViewById(header));
        waitFor(() -> firstRow.equals(text(0, field)) && refreshAtRest());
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
