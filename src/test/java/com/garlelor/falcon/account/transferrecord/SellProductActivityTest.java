/*
 * Tests selling holding EF001 of user 3 on the transfer market. The first test opens the holding's
 * detail, with its repayment plan, contract link and sell button. The other two open the sell
 * screen directly after removing any listing of EF001, so that a new listing can be created and
 * seen. The sell screen shows the amount and a discount rate moved by plus and minus buttons.
 * Selling needs both agreement boxes checked and a rate within 90–100, and the server checks the
 * rate too and refuses a second listing of the holding.
 */
package com.garlelor.falcon.account.transferrecord;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.transferrecord.activity.ProductDetailActivity;
import com.garlelor.falcon.account.transferrecord.activity.SellProductActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SellProductActivityTest extends AppTestBase {

    /**
     * Builds the intent for EF001; the mode extra is added only when mode is non-null, and every
     * call here passes null.
     */
    private static Intent holding(String mode) {
        Intent intent = new Intent().putExtra("id", "EF001").putExtra("type", "投资").putExtra("product_type", 2);
        return mode == null ? intent : intent.putExtra("mode", mode);
    }

    /** Other areas' seeds may already list this holding on the market: start with it unlisted. */
    private void unlisted() {
        // Removes every row whose efOrderId is EF001, so the null check on listing() below means
        // the holding is unlisted.
        server.state().table("listings").removeIf((JsonObject l) -> "EF001".equals(l.get("efOrderId").getAsString()));
    }

    private JsonObject listing() {
        return server.state().find("listings", "efOrderId", "EF001");
    }

    @Test
    public void holdingDetailShowsThePlanAndContractAndOpensTheSellScreen() throws Exception {
        logIn("wangwu", "abc12345");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                holding(null).setClass(app(), ProductDetailActivity.class)).setup().get();
        final RecyclerView plan = activity.findViewById(R.id.recyclerView);
        // Waits for seven plan rows, then lays the list out by hand at 480 by 4000 so row views
        // exist; without this, findViewByPosition finds no row.
        waitFor(() -> plan.getAdapter() != null && plan.getAdapter().getItemCount() == 7);
        plan.measure(0, 0);
        plan.layout(0, 0, 480, 4000);
        assertEquals("10000.00元", ((TextView) plan.getLayoutManager().findViewByPosition(0).findViewById(R.id.principal)).getText().toString());

        activity.findViewById(R.id.toolbar_right_text).performClick();
        Intent contract = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), contract.getComponent().getClassName());
        // The contract URL has to end with this holding's loan agreement and borrow contract ids.
        assertEquals(true, contract.getStringExtra("url").endsWith("loanAgreementId=LA-EF001&borrowContractId=BC-CRM001"));

        // The sell button sits in the first plan row and starts SellProductActivity with id EF001.
        plan.getLayoutManager().findViewByPosition(0).findViewById(R.id.button_sell).performClick();
        Intent sell = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellProductActivity.class.getName(), sell.getComponent().getClassName());
        assertEquals("EF001", sell.getStringExtra("id"));
    }

    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void sellingListsTheHoldingOnTheMarketAtTheChosenDiscount() throws Exception {
        logIn("wangwu", "abc12345");
        unlisted();
        final SellProductActivity activity = Robolectric.buildActivity(SellProductActivity.class,
                holding(null).setClass(app(), SellProductActivity.class)).setup().get();
        final TextView amount = activity.findViewById(R.id.transferAmt);
        waitFor(() -> "10000.00元".equals(amount.getText().toString()));
        assertEquals("100份", ((TextView) activity.findViewById(R.id.amount)).getText().toString());

        // Each minus press lowers the rate by 0.1, so two presses take 100.0 to 99.8. The
        // discounted amount is 10000 × 99.8% = 9980.00.
        activity.findViewById(R.id.bottom_less).performClick();
        activity.findViewById(R.id.bottom_less).performClick();
        assertEquals("99.8", ((TextView) activity.findViewById(R.id.rebate)).getText().toString());
        assertEquals("9980.00元", ((TextView) activity.findViewById(R.id.discountAmt)).getText().toString());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox1)).setChecked(true);
        activity.findViewById(R.id.sellButton).performClick();
        waitFor(() -> listing() != null);
        assertEquals("3", listing().get("custId").getAsString());
        // The server stores the discount taken off, 100 − 99.8 = 0.2, rather than the rate shown,
        // while transferAmt stays at the full 10000.
        assertEquals(0.2, listing().get("discountRate").getAsDouble(), 0.0001);
        assertEquals(10000.0, listing().get("transferAmt").getAsDouble(), 0.001);
        // Success is shown as an AlertDialog whose message is "出售成功！".
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("出售成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sellRules() throws Exception {
        logIn("wangwu", "abc12345");
        unlisted();
        final SellProductActivity activity = Robolectric.buildActivity(SellProductActivity.class,
                holding(null).setClass(app(), SellProductActivity.class)).setup().get();
        final TextView rebate = activity.findViewById(R.id.rebate);
        waitFor(() -> "10000.00元".equals(((TextView) activity.findViewById(R.id.transferAmt)).getText().toString()));

        // With both agreement boxes unchecked, the sell button only shows the agreement toast.
        activity.findViewById(R.id.sellButton).performClick();
        assertEquals("请勾选相关协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox1)).setChecked(true);

        // Plus at 100.0 is refused and the rate stays at 100.0. A hundred minus presses are enough
        // to reach the lower bound, where the same toast appears and the rate stays at or above
        // 90.
        activity.findViewById(R.id.bottom_add).performClick();
        assertEquals("请输入90%-100%内的打折率", ShadowToast.getTextOfLatestToast());
        assertEquals("100.0", rebate.getText().toString());
        for (int i = 0; i < 100; i++) {
            activity.findViewById(R.id.bottom_less).performClick();
        }
        assertEquals("请输入90%-100%内的打折率", ShadowToast.getTextOfLatestToast());
        assertEquals(true, Double.parseDouble(rebate.getText().toString()) >= 90.0);
        // Typing 89.9 gets round the buttons' bound, so this checks the sell button's own rate
        // check, which has a different toast.
        rebate.setText("89.9");
        activity.findViewById(R.id.sellButton).performClick();
        assertEquals("请输入合理的打折率", ShadowToast.getTextOfLatestToast());
        // the server refuses a rate between steps and a second listing of the same holding
        assertEquals("请输入合理的打折率", sellDirect("95.05"));
        assertNull(listing());
        assertEquals("出售成功", sellDirect("95"));
        assertNotNull(listing());
        assertEquals("该项目已在转让中", sellDirect("95"));
    }

    /**
     * Sends the sale straight to the API for user 3 and EF001, skipping the screen's checks, and
     * returns the server's info text.
     */
    private String sellDirect(String rate) throws Exception {
        return com.garlelor.falcon.retrofit.RetrofitClient.getApi()
                .sellTransferProduct("3", "103", "wangwu", "EF001", rate).execute().body().getInfo();
    }
}
