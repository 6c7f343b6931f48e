/*
 * Checks the transfer records screen, which holds three tab fragments, each with a RecyclerView:
 * holdings being transferred, sold transfers, and records whose rows open a holding's detail. The
 * test first lists EF001 through the API, waits until all three lists have rows, then clicks the
 * first row of two of the lists. The sold transfer's detail is then opened and its title,
 * progress, price and deal amount are checked.
 */
package com.garlelor.falcon.account.transferrecord;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.transferrecord.activity.ProductDetailActivity;
import com.garlelor.falcon.account.transferrecord.activity.SoldTransferProductDetailActivity;
import com.garlelor.falcon.account.transferrecord.activity.TransferRecordActivity;
import com.garlelor.falcon.account.transferrecord.fragment.SoldTransferRecordFragment;
import com.garlelor.falcon.account.transferrecord.fragment.TransferRecordFragment;
import com.garlelor.falcon.account.transferrecord.fragment.TransferingRecordFragment;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TransferRecordActivityTest extends AppTestBase {

    /**
     * Matches only the exact fragment class, not subclasses, and lays the list out at 480 by 2000
     * on each call, so rows exist for findViewByPosition even when called again and again inside
     * waitFor. A missing tab fails with an AssertionError.
     */
    private static RecyclerView list(TransferRecordActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void threeTabsFromTheListingsAndSalesAndASoldTransfersDetail() throws Exception {
        logIn("wangwu", "abc12345");
        // other areas' seeds may already list this holding (or others of wangwu's) on the market: start with none listed
        server.state().table("listings").removeIf((JsonObject l) -> "3".equals(l.get("custId").getAsString())
                && l.get("saleStatus").getAsInt() == 1);
        // A direct API sale at 99.5 creates the single in-transfer row that is counted below.
        assertEquals("出售成功", RetrofitClient.getApi().sellTransferProduct("3", "103", "wangwu", "EF001", "99.5")
                .execute().body().getInfo());
        final TransferRecordActivity activity = Robolectric.buildActivity(TransferRecordActivity.class).setup().get();
        // Waits until every tab has at least one row; only the in-transfer tab is then held to
        // exactly one.
        waitFor(() -> list(activity, TransferingRecordFragment.class).getAdapter().getItemCount() >= 1
                && list(activity, SoldTransferRecordFragment.class).getAdapter().getItemCount() >= 1
                && list(activity, TransferRecordFragment.class).getAdapter().getItemCount() >= 1);
        assertEquals(1, list(activity, TransferingRecordFragment.class).getAdapter().getItemCount());

        RecyclerView bought = list(activity, TransferRecordFragment.class);
        // The click goes to the row's bottomLine view; it opens ProductDetailActivity with id
        // money-EF31.
        bought.getLayoutManager().findViewByPosition(0).findViewById(R.id.bottomLine).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("money-EF31", detail.getStringExtra("id"));

        RecyclerView sold = list(activity, SoldTransferRecordFragment.class);
        assertEquals(1, sold.getAdapter().getItemCount());
        sold.getLayoutManager().findViewByPosition(0).findViewById(R.id.bottomLine).performClick();
        Intent soldIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoldTransferProductDetailActivity.class.getName(), soldIntent.getComponent().getClassName());
        final SoldTransferProductDetailActivity soldDetail =
                Robolectric.buildActivity(SoldTransferProductDetailActivity.class, soldIntent).setup().get();
        final TextView title = soldDetail.findViewById(R.id.productTitle);
        // The detail's title is filled in after the screen opens, so the test waits until it is
        // non-empty before reading the figures.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("信e融-经营周转2018005NO20180005", title.getText().toString());
        assertEquals("99.00%", ((TextView) soldDetail.findViewById(R.id.progress)).getText().toString());
        assertEquals("99.00", ((TextView) soldDetail.findViewById(R.id.price)).getText().toString());
        assertEquals("2970.00", ((TextView) soldDetail.findViewById(R.id.rightContent)).getText().toString()); // 成交金额
    }
}
