/*
 * Checks that the direct-project page of InvestRecordActivity splits the user's investments
 * between two tab lists. A row added to the server's investments table shows in the
 * InvestingRecordFragment list, while a seeded holding shows in the InvestRecordFragment list.
 * Tapping the holding opens ProductDetailActivity with its order id. The two static helpers, one
 * that finds a tab's list and one that reads a row's name after forcing a layout, are also used by
 * FixedRecordDetailActivityTest.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.investrecord.fragment.InvestRecordFragment;
import com.garlelor.falcon.account.investrecord.fragment.InvestRecordTabFragment;
import com.garlelor.falcon.account.investrecord.fragment.InvestingRecordFragment;
import com.garlelor.falcon.account.transferrecord.activity.ProductDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InvestRecordActivityTest extends AppTestBase {

    /** The record list of that class on the direct ("直投项目") page. */
    static RecyclerView directList(InvestRecordActivity activity, Class<? extends Fragment> tab) {
        // Matches the host by its record_type argument and the child by exact class, so only that
        // tab class matches and a subclass does not; a failed search throws an AssertionError
        // naming the tab.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            if (host instanceof InvestRecordTabFragment && "直投项目".equals(host.getArguments().getString("record_type"))) {
                for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                    if (fragment.getClass() == tab) {
                        return fragment.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static String name(RecyclerView list, int position) {
        // Rows have no views until the list is measured and laid out; findViewByPosition returns
        // null for a row outside the 480 by 2000 box.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.productName)).getText().toString();
    }

    @Test
    public void aHoldingAndANewInvestmentShowInTheirTabsAndOpenTheirDetail() throws Exception {
        logIn("wangwu", "abc12345");
        // an investment as the product detail's buy leaves it: a new holding, not yet earning
        JsonObject bought = new JsonObject();
        bought.addProperty("id", "I9");
        bought.addProperty("efOrderId", "EF009");
        bought.addProperty("custId", "3");
        bought.addProperty("crmOrderId", "CRM002");
        bought.addProperty("prdName", "信e融-车辆抵押2018002");
        bought.addProperty("prdNumber", "NO20180002");
        bought.addProperty("amount", 2000.0);
        bought.addProperty("rate", 10.0);
        bought.addProperty("periods", 12);
        bought.addProperty("createTime", "2018-06-06 10:00:00");
        // Added before the activity is built, so the first request already returns the new row.
        server.state().table("investments").add(bought);

        final InvestRecordActivity activity = Robolectric.buildActivity(InvestRecordActivity.class).setup().get();
        final RecyclerView investing = directList(activity, InvestingRecordFragment.class);
        final RecyclerView repaying = directList(activity, InvestRecordFragment.class);
        // The two lists load on their own, so the wait covers both counts before either one is
        // read.
        waitFor(() -> investing.getAdapter().getItemCount() == 1 && repaying.getAdapter().getItemCount() == 1);
        // The name shown joins prdName and prdNumber with nothing between them: 信e融-车辆抵押2018002
        // plus NO20180002.
        assertEquals("信e融-车辆抵押2018002NO20180002", name(investing, 0));
        assertEquals("信e融-商户周转2018001NO20180001", name(repaying, 0));

        repaying.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("EF001", detail.getStringExtra("id"));
        assertEquals("投资", detail.getStringExtra("type"));
    }
}
