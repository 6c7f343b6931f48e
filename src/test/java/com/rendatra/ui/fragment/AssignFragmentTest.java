/*
 * Drives the Finance tab's third page of resale listings through FinanceTestBase against the test
 * server's state. It covers loading pages, opening a row's sale, sorting by discount, and the
 * empty and failed cases. The buying test follows a purchase end to end: the sale page's confirm
 * dialog starts the bank activity for a result, and that result comes back to the sale page. The
 * bought list and its repayment plan then show the purchase, with balances read from the server's
 * accounts table.
 */
package com.rendatra.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.transferrecord.activity.ProductDetailActivity;
import com.garlelor.falcon.account.transferrecord.activity.TransferRecordActivity;
import com.garlelor.falcon.account.transferrecord.fragment.TransferRecordFragment;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.prefs.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssignFragmentTest extends FinanceTestBase {

    @Test
    public void pagesLoadAtTheEndAndARowOpensTheSale() throws Exception {
        openPage(2);
        // The first answer holds one page of 10 rows; scrolling to the end must then fetch the
        // rest until every listing in the server's table shows.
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
    public void aRowIsBoughtAtItsDiscountedPriceAndShowsInTheBuyersRecords() throws Exception {
        // Logged in as the buyer whose server account is custId 3, with 100000 available, as the
        // wait below checks.
        logIn("wangwu", "abc12345");
        openPage(2);
        assertEquals("0.50%", text(0, R.id.middleContent)); // S1: 0.5% off its 100 a share
        final InvestmentDetailActivity a = Robolectric.buildActivity(InvestmentDetailActivity.class, tapRow(0)).setup().get();
        shadowOf(activity).getNextStartedActivityForResult(); // the row's start, also queued among those for a result
        waitFor(() -> a.findViewById(R.id.shoppingNumber) != null && UserStore.getAvailableBalance() == 100000d);
        // The price is 100 less 0.50%, so 99.50 a share; 10 shares then cost 10 × 99.50 = 995.0,
        // the sum the confirm dialog asks about.
        assertEquals("99.50", ((TextView) a.findViewById(R.id.price)).getText().toString());
        assertEquals("99.50%", ((TextView) a.findViewById(R.id.progress)).getText().toString());
        ((EditText) a.findViewById(R.id.shoppingNumber)).setText("10");
        tapView(a.findViewById(R.id.suspensionButton));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定投资995.0元吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm's answer starts the bank page for a result, and it can only be taken once it
        // is queued.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        BuyInvestmentSuccessActivity bank = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, started).setup().get();
        BankPage.follow(bank, BankPage.submit(started.getStringExtra("data")));
        bank.onBackPressed();
        Intent result = shadowOf(bank).getResultIntent();
        assertTrue(result.getBooleanExtra("transfer_success", false));
        // The buyer's 100000 drops by 995 to 99005 and custId 1 ends at 5995; the listing keeps 40
        // shares after these 10.
        assertEquals(99005d, balance("3"), 0);
        assertEquals(5995d, balance("1"), 0);
        assertEquals(40, server.state().find("listings", "saleId", "S1").get("remainCount").getAsInt());
        // Handing the bank's result back to the sale page makes it reload the stored balance and
        // finish, which the next asserts check.
        shadowOf(a).receiveResult(started, shadowOf(bank).getResultCode(), result);
        idleFor(10);
        assertEquals(99005d, UserStore.getAvailableBalance(), 0.001);
        assertTrue(a.isFinishing());

        TransferRecordActivity records = Robolectric.buildActivity(TransferRecordActivity.class).setup().get();
        final RecyclerView bought = boughtList(records);
        waitFor(() -> bought.getAdapter().getItemCount() == 2); // the seeded purchase, then this one
        // The list is not laid out on its own here: measuring and laying it out binds its rows, so
        // findViewByPosition can return the new one.
        bought.measure(0, 0);
        bought.layout(0, 0, 480, 2000);
        View row = bought.getLayoutManager().findViewByPosition(1);
        // The record shows face value, 10 shares at 100, not the 995 paid.
        assertEquals("1000.00元", ((TextView) row.findViewById(R.id.investment)).getText().toString());
        row.findViewById(R.id.bottomLine).performClick();
        Intent detailIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, detailIntent).setup().get();
        final RecyclerView plan = detail.findViewById(R.id.recyclerView);
        waitFor(() -> plan.getAdapter() != null && plan.getAdapter().getItemCount() == 5); // the header and 4 periods
        plan.measure(0, 0);
        plan.layout(0, 0, 480, 4000);
        assertEquals("1000.00元", ((TextView) plan.getLayoutManager().findViewByPosition(0).findViewById(R.id.principal)).getText().toString());
    }

    private double balance(String custId) {
        return server.state().find("accounts", "custId", custId).get("availableBalance").getAsDouble();
    }

    /**
     * Finds the bought list in the records screen's TransferRecordFragment, and fails the test if
     * that tab is absent.
     */
    private static RecyclerView boughtList(TransferRecordActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TransferRecordFragment) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no 已购买 tab");
    }

    @Test
    public void discountSortTurnsDescendingThenAscending() throws Exception {
        openPage(2);
        // The first tap on the discount header puts 3.00% on top, so highest first; the second tap
        // reverses it, with 0.00% on top.
        sortBy(R.id.discountOrder, R.id.middleContent, "3.00%");
        sortBy(R.id.discountOrder, R.id.middleContent, "0.00%");
    }

    @Test
    public void noListingShowsTheEmptyTipAndAFailedRequestATip() throws Exception {
        // With no listings the first answer is empty, so readPage's wait ends on the empty tip
        // rather than on rows.
        server.state().table("listings").clear();
        openPage(2);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_tip).getVisibility());

        // With the server down, the reload that a sort tap starts fails, and only a toast tells
        // it.
        server.stop();
        page.findViewById(R.id.earningRateOrder).performClick();
        waitFor(() -> "网络访问异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
