package com.rendatra.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.garlelor.falcon.R;
import com.garlelor.falcon.invest.InvestmentDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class AssignFragmentTest extends FinanceTestBase {

    @Test
    public void pagesLoadAtTheEndAndARowOpensTheSale() throws Exception {
        openPage(2);
        assertEquals(10, rows());
        Intent intent = tapRow(0);
        assertEquals(InvestmentDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("S1", intent.getStringExtra("saleId"));
        assertEquals("101", intent.getStringExtra("custInfoId"));
        assertEquals(0, intent.getIntExtra("status", -1));
        assertEquals("转让详情", intent.getStringExtra("detail_type"));

        scrollToEnd();
        assertEquals(server.state().table("listings").size(), rows());
    }

    @Test
    public void discountSortTurnsDescendingThenAscending() throws Exception {
        openPage(2);
        sortBy(R.id.discountOrder, R.id.middleContent, "3.00%");
        sortBy(R.id.discountOrder, R.id.middleContent, "0.00%");
    }

    @Test
    public void noListingShowsTheEmptyTipAndAFailedRequestATip() throws Exception {
        server.state().table("listings").clear();
        openPage(2);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_tip).getVisibility());

        server.stop();
        page.findViewById(R.id.earningRateOrder).performClick();
        waitFor(() -> "网络访问异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
