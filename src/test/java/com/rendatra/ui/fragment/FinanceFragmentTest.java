package com.rendatra.ui.fragment;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.garlelor.falcon.R;

import org.junit.Test;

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

        activity.openInvestDetail(0, -1);
        assertEquals(0, pager.getCurrentItem());
    }
}
