/*
 * Robolectric tests of the investment list page, run against an in-process server whose tables a
 * test can edit through server.state() before opening the page. A test opens the first page with
 * openPage and loads more rows by scrolling to the end. It reads rows by index and view id, and a
 * tapped row gives back the Intent it started, from which the detail activity can be built.
 */
package com.rendatra.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.R;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.prefs.UserStore;

import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InvestmentFragmentTest extends FinanceTestBase {

    @Test
    public void showsOnlyItsTypePageByPage() throws Exception {
        openPage(1);
        // The first page holds ten rows; more products wait on a second page.
        assertEquals(10, rows());
        assertEquals("信e融-商户周转2018001NO20180001", text(0, R.id.investmentTitle));
        Intent intent = tapRow(0);
        assertEquals(InvestmentDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The row passes the product's order id and a detail type, which differs for the 天e宝 row
        // in ebaoRowOpensItsDetail.
        assertEquals("CRM001", intent.getStringExtra("crmOrderId"));
        assertEquals("直投详情", intent.getStringExtra("detail_type"));

        // 13 products of type 2 and the 天e宝 (type 6); the types 3 and 4 stay out.
        scrollToEnd();
        assertEquals(14, rows());
    }

    @Test
    public void ebaoRowOpensItsDetail() throws Exception {
        openPage(1);
        scrollToEnd();
        scrollToEnd(); // to the last row of the second page
        // Index 13 is the fourteenth and last row once both pages are in.
        assertEquals("天e宝-30天TEB20180001", text(13, R.id.investmentTitle));
        Intent intent = tapRow(13);
        assertEquals("天e宝", intent.getStringExtra("detail_type"));
        final InvestmentDetailActivity detail = Robolectric.buildActivity(InvestmentDetailActivity.class, intent).setup().get();
        // The detail activity fills its title asynchronously, so the test polls rather than
        // reading it at once.
        waitFor(() -> "天e宝-30天".equals(((TextView) detail.findViewById(R.id.productTitle)).getText().toString()));
    }

    @Test
    public void ebaoBoughtWholeListsAsFull() throws Exception {
        logIn("wangwu", "abc12345");
        openPage(1);
        scrollToEnd();
        // The second page arrives asynchronously, so all 14 rows must be in before the scroll that
        // reaches the last one.
        waitFor(() -> rows() == 14);
        scrollToEnd();
        final InvestmentDetailActivity detail = Robolectric.buildActivity(InvestmentDetailActivity.class, tapRow(13)).setup().get();
        shadowOf(activity).getNextStartedActivityForResult(); // the row's start, also queued among those for a result
        // The purchase needs both the logged-in user's balance and the prefilled amount of 5000 in
        // the field, and both load asynchronously.
        waitFor(() -> UserStore.getAvailableBalance() == 100000d
                && "5000".equals(((EditText) detail.findViewById(R.id.shoppingNumber)).getText().toString()));
        tapView(detail.findViewById(R.id.suspensionButton));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next activity starts only after the server answers the purchase.
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        BuyInvestmentSuccessActivity bank = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, started).setup().get();
        // The started intent's data extra is submitted through BankPage, and the answer is
        // followed in the success activity, which completes the sale on the server.
        BankPage.follow(bank, BankPage.submit(started.getStringExtra("data")));
        // Sale INV-E1 must reach status 1 before the list is reloaded and checked.
        assertEquals(1, server.state().find("ebaoSales", "saleId", "INV-E1").get("saleStatus").getAsInt());

        ((PtrFrameLayout) page.findViewById(R.id.ptrFrame)).autoRefresh();
        // A pull refresh reloads from the first page, so the count drops back to 10, and the
        // refresh must be at rest before more is loaded.
        waitFor(() -> rows() == 10 && refreshAtRest());
        scrollToEnd();
        waitFor(() -> rows() == 14);
        scrollToEnd();
        assertEquals("天e宝-30天TEB20180001", text(13, R.id.investmentTitle));
        // A product bought in full shows this label and a count of 1 in its right-hand column.
        assertEquals("满标人次", text(13, R.id.rightLabel));
        assertEquals("1", text(13, R.id.rightContent));
    }

    @Test
    public void periodSortKeepsTheType() throws Exception {
        openPage(1);
        // The first tap on the period control puts the 36-month product on top; the second tap
        // reverses the order.
        sortBy(R.id.periodsOrder, R.id.middleContent, "36个月");
        // Ascending: the 1-week type-4 product comes before the 1-month one in the table.
        sortBy(R.id.periodsOrder, R.id.investmentTitle, "信e融-经营周转FIN2018005");
        // Sorting changes the order only: paging still yields the same 14 rows.
        scrollToEnd();
        assertEquals(14, rows());
    }

    @Test
    public void rateSortKeepsFullProductsInRateOrder() throws Exception {
        // A second full product, on the first page: the full ones stay in the order asked for.
        server.state().find("products", "id", "FINP2").addProperty("tradeStatus", 3);
        openPage(1);
        sortBy(R.id.earningRateOrder, R.id.investmentTitle, "信e融-经营周转FIN2018010");
        scrollToEnd();
        waitFor(() -> rows() == 14);
        // Row 12 is scrolled into view and given 300 ms to lay out before its title can be read.
        list.scrollToPosition(12);
        idleFor(300);
        assertEquals("信e融-经营周转FIN2018005", text(12, R.id.investmentTitle));
    }

    @Test
    public void noProductOfTheTypeShowsTheEmptyTip() throws Exception {
        // Every product of the two listed types goes, leaving the page nothing to show.
        server.state().table("products").removeIf((JsonObject p) -> p.get("productType").getAsInt() == 2
                || p.get("productType").getAsInt() == 6);
        openPage(1);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_tip).getVisibility());
    }
}
