/*
 * Checks how the Finance tab is reached and what it shows. Opening it from the activity selects
 * one of its three titled pages. A home card for the type-3 product leads to the direct-product
 * page, whose inner list shows that one product and opens its detail.
 */
package com.rendatra.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FinanceFragmentTest extends FinanceTestBase {

    @Test
    public void homeCardsOpenTheirPageOfTheFinanceTab() throws Exception {
        openPage(2);
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_finance)).isChecked());
        ViewPager pager = activity.findViewById(R.id.finance_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("定期理财", pager.getAdapter().getPageTitle(0));
        assertEquals("直投项目", pager.getAdapter().getPageTitle(1));
        assertEquals("债权转让", pager.getAdapter().getPageTitle(2));

        // Index 0 with -1 switches the already open tab back to its first page.
        activity.openInvestDetail(0, -1);
        assertEquals(0, pager.getCurrentItem());
    }

    /** A tall screen, so that every card of the home page is laid out. */
    @Test
    @Config(qualifiers = "h1500dp")
    public void homeLouyingCardOpensTheTypeThreeList() throws Exception {
        // Started plainly rather than through openPage, since the card's tap is what must select
        // the page.
        activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView home = activity.findViewById(R.id.recyclerView);
        waitFor(() -> louyingCard(home) != null);
        tapView(louyingCard(home));
        // Page 1 holds its own pager of product types, so readPage reads the type page it
        // currently shows.
        readPage(1);
        assertEquals(1, rows());
        assertEquals("楼盈-房产抵押2018003NO20180003", text(0, R.id.investmentTitle));
        Intent intent = tapRow(0);
        assertEquals("CRM003", intent.getStringExtra("crmOrderId"));
        assertEquals("楼盈详情", intent.getStringExtra("detail_type"));
    }

    /** The home card of the type-3 product on sale (its period, 3 days, tells it). */
    private static View louyingCard(RecyclerView home) {
        // Only rows the list has laid out are children, so this returns null until the card is
        // bound, and the wait above retries.
        for (int i = 0; i < home.getChildCount(); i++) {
            TextView period = home.getChildAt(i).findViewById(R.id.cell3_text);
            if (period != null && "3 ~ 3天".equals(period.getText().toString())) {
                return home.getChildAt(i);
            }
        }
        return null;
    }
}
