/*
 * Two purchases by InvestBuyTest's buyer, whose balance starts at 100000. For fixed plan F1, 2000
 * is entered and two coupons are picked in MyRateCouponsActivity, which is started for a result.
 * That result is handed back by hand, and the confirm dialog is accepted. The activity then
 * finishes and the plan, the balance and both coupons change on the server. For product FINCRM011,
 * 1000 is entered and one voucher is picked in VoucherActivity. The purchase then goes through the
 * bank gateway with InvestBuyTest.throughGateway.
 */
package com.garlelor.falcon.invest;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.R;
import com.garlelor.falcon.invest.fixed.MyRateCouponsActivity;
import com.garlelor.falcon.prefs.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.garlelor.falcon.invest.InvestBuyTest.dialog;
import static com.garlelor.falcon.invest.InvestBuyTest.tap;
import static com.garlelor.falcon.invest.InvestmentDetailViewTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fixed plan bought with two rate coupons; a 零用 product bought with a cash voucher. */
@RunWith(RobolectricTestRunner.class)
public class FixedPlanBuyTest extends AppTestBase {

    @Test
    public void buyFixedPlanWithRateCoupons() throws Exception {
        new InvestBuyTest().logInBuyer();
        final InvestmentDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("id", "F1").putExtra("detail_type", "定投详情"));
        // Waits until the bottom fragment is attached and the stored balance has loaded as 100000,
        // the figure the balance checks below count down from.
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded() && UserStore.getAvailableBalance() == 100000d);
        ((EditText) a.findViewById(R.id.shoppingNumber)).setText("2000");
        a.findViewById(R.id.useVoucher).performClick();
        // The request is taken off the queue here, and its intent is passed back in receiveResult
        // so the result matches this request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MyRateCouponsActivity.class.getName(), pick.getComponent().getClassName());

        final MyRateCouponsActivity coupons = Robolectric.buildActivity(MyRateCouponsActivity.class, pick).setup().get();
        final ListView list = coupons.findViewById(R.id.coupons_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        // Lays the list out so its rows exist as children; clicking both rows selects two coupons,
        // shown as "2张".
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals("2张", ((TextView) coupons.findViewById(R.id.coupon_count)).getText().toString());
        AppTestBase.allowTap(); // an earlier test's ButterKnife tap may still hold its guard shut
        coupons.findViewById(R.id.toolbar_right_text).performClick();
        // The two activities are built separately, so the coupon screen's result code and intent
        // are passed back to the detail screen by hand.
        shadowOf(a).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("2", ((TextView) a.findViewById(R.id.voucher)).getText().toString());

        tap(a, R.id.suspensionButton);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
        // The balance drops by the 2000 bought, 100000 − 2000 = 98000, and both coupons end with
        // status 2.
        assertEquals(298000, server.state().find("fixedPlans", "id", "F1").get("remainingAmount").getAsInt());
        assertEquals(98000d, server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble(), 0);
        assertEquals(2, server.state().find("rateCoupons", "id", "INV-RC1").get("status").getAsInt());
        assertEquals(2, server.state().find("rateCoupons", "id", "INV-RC2").get("status").getAsInt());
    }

    @Test
    public void lingyongBuyWithAChosenVoucher() throws Exception {
        new InvestBuyTest().logInBuyer();
        final InvestmentDetailActivity a = open(InvestmentDetailViewTest.direct("FINCRM011", "零用详情"));
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded() && UserStore.getAvailableBalance() == 100000d);
        ((EditText) a.findViewById(R.id.shoppingNumber)).setText("1000");
        tap(a, R.id.useVoucher);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VoucherActivity.class.getName(), pick.getComponent().getClassName());

        final VoucherActivity v = Robolectric.buildActivity(VoucherActivity.class, pick).setup().get();
        final RecyclerView list = v.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // Here the choice is returned by tapping the row and then the back button, not a
        // right-hand toolbar button.
        v.findViewById(R.id.toolbar_back).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        // The 50.00 voucher is added to the 1000 typed, giving an investment amount of 1050.00.
        assertEquals("50.00", ((TextView) a.findViewById(R.id.voucher)).getText().toString());
        assertEquals("1050.00", ((TextView) a.findViewById(R.id.investmentAmount)).getText().toString());

        tap(a, R.id.suspensionButton);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // This purchase goes through the bank gateway, whose result intent has to carry
        // invest_success.
        Intent result = InvestBuyTest.throughGateway(shadowOf(a).getNextStartedActivityForResult().intent);
        assertTrue(result.getBooleanExtra("invest_success", false));
        assertEquals(28950, server.state().find("products", "crmOrderId", "FINCRM011").get("remainingAmount").getAsInt());
        // The balance drops only by the 1000 typed, 100000 − 1000 = 99000, since the 50 voucher is
        // not taken from it; the voucher ends with status 1.
        assertEquals(99000d, server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble(), 0);
        assertEquals(1, server.state().find("vouchers", "id", "INV-V1").get("status").getAsInt());
    }
}
