/*
 * Tests a transfer listing from its seller's side, opened through InvestmentDetailActivity with
 * the helpers of InvestmentDetailViewTest and InvestBuyTest. Buying one's own listing is refused
 * both by the page, with a toast, and by the server's buyTransfer, which answers code 0 and leaves
 * the remaining count at 20. The seller's withdrawal sets saleStatus to 3 and finishes the page,
 * and the server refuses to withdraw a listing the caller does not own.
 */
package com.garlelor.falcon.invest;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.transfer.BuyTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garlelor.falcon.invest.InvestBuyTest.dialog;
import static com.garlelor.falcon.invest.InvestBuyTest.message;
import static com.garlelor.falcon.invest.InvestBuyTest.tap;
import static com.garlelor.falcon.invest.InvestmentDetailViewTest.open;
import static com.garlelor.falcon.invest.InvestmentDetailViewTest.transfer;
import static org.junit.Assert.assertEquals;

/** Refusing one's own listing, and withdrawing it (buying from the market: AssignFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class TransferBuyTest extends AppTestBase {

    private void logInBuyer() throws Exception {
        // Creates an InvestBuyTest only to call its package-private logInBuyer.
        new InvestBuyTest().logInBuyer();
    }

    @Test
    public void ownListingCannotBeBought() throws Exception {
        // Opened before logging in, the listing shows the buy panel; the seller then logs in.
        final InvestmentDetailActivity a = open(transfer("INV-S2", "103"));
        waitFor(() -> a.assignFragment != null && a.assignFragment.isAdded());
        logInBuyer();
        // The balance is set directly so the balance check passes and the own-listing check is
        // what refuses.
        UserStore.setAvailableBalance(100000d);
        ((EditText) a.findViewById(R.id.shoppingNumber)).setText("5");
        tap(a, R.id.suspensionButton);
        assertEquals("不能购买自己出售的债权", ShadowToast.getTextOfLatestToast());

        // Calls the server with the same arguments, bypassing the page, to show that the server
        // refuses the buy too.
        BuyTransfer answer = RetrofitClient.getApi().buyTransfer("INV-S2", 5, "3", "103").execute().body();
        assertEquals(0, answer.getResponseCode());
        assertEquals("不能购买自己出售的债权", answer.getInfo());
        assertEquals(20, server.state().find("listings", "saleId", "INV-S2").get("remainCount").getAsInt());
    }

    @Test
    public void sellerWithdrawsTheListing() throws Exception {
        logInBuyer();
        // Overriding detail_type gives the in-transfer kind, whose button withdraws the listing.
        Intent intent = transfer("INV-S2", "103").putExtra("detail_type", "债权转让中详情");
        final InvestmentDetailActivity a = open(intent);
        // No fragment marks this page as ready, so the test idles for a fixed time before tapping.
        idleFor(300);
        tap(a, R.id.suspensionButton);
        assertEquals("您确定要撤销出售的债权吗?", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.state().find("listings", "saleId", "INV-S2").get("saleStatus").getAsInt());
        // Someone else's listing can't be withdrawn.
        assertEquals(0, RetrofitClient.getApi().cancelTransfer("3", "wangwu", "S1").execute().body().getResponseCode());
    }
}
