/*
 * Tests the fixed-plan page, the Finance tab's first. It covers paging to the end, a
 * pull-to-refresh that replaces the rows, sorting by rate and an emptied server table.
 */
package com.rendatra.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.garlelor.falcon.R;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.widget.recyclerview.LoadingFooter;
import com.garlelor.falcon.widget.recyclerview.LoadingFooterHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FixationFragmentTest extends FinanceTestBase {

    @Test
    public void pagesLoadAtTheEndAndRefreshStartsAgain() throws Exception {
        openPage(0);
        // Pages hold 10 rows; one scroll brings the rows to 13, and the next scroll finds no more
        // and sets the footer to TheEnd.
        assertEquals(10, rows());
        assertEquals("智能投标-稳盈6月", text(0, R.id.fixation_title));
        Intent intent = tapRow(0);
        assertEquals(InvestmentDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("F1", intent.getStringExtra("id"));
        assertEquals("定投详情", intent.getStringExtra("detail_type"));

        scrollToEnd();
        assertEquals(13, rows());
        scrollToEnd();
        assertEquals(LoadingFooter.LoadingState.TheEnd, LoadingFooterHelper.getState(list));

        // A pull reloads the first page in place of what was shown.
        server.state().table("fixedPlans").remove(0);
        ((PtrFrameLayout) page.findViewById(R.id.refresh_layout)).autoRefresh();
        // With the first plan removed, the refresh shows a fresh first page of 10 starting with
        // the next plan, in place of the 13 rows held before.
        waitFor(() -> rows() == 10 && "智能投标-稳盈12月".equals(text(0, R.id.fixation_title)));
    }

    @Test
    public void rateSortTurnsDescendingThenAscending() throws Exception {
        openPage(0);
        // The first tap sorts by rate descending and the second ascending; each call waits for the
        // new first row and for the refresh to settle.
        sortBy(R.id.earningRateOrder, R.id.fixation_title, "智能投标-优选10号");
        sortBy(R.id.earningRateOrder, R.id.fixation_title, "智能投标-优选5号");
        assertEquals(10, rows());
    }

    @Test
    public void anEmptiedMarketShowsTheTipAndNoRows() throws Exception {
        openPage(0);
        server.state().table("fixedPlans").clear();
        ((PtrFrameLayout) page.findViewById(R.id.refresh_layout)).autoRefresh();
        // A visible tip is not enough: after the page settles, no row view may still carry a plan
        // title.
        waitFor(() -> page.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE);
        idleFor(300);
        assertEquals(0, rows());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNull(list.getChildAt(i).findViewById(R.id.fixation_title));
        }
    }
}
