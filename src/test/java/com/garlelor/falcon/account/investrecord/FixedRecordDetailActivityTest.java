/*
 * Walks the sale of a fixed-plan holding through three screens. The fixed-project tab of
 * InvestRecordActivity lists the holding, its row starts FixedRecordDetailActivity, the sell
 * button there starts FixedSellActivity, and confirming writes a listing row on the fake server.
 * Each step builds the next activity by hand from the intent the previous one queued, because
 * Robolectric starts nothing itself. The second test moves the holding's createTime to now so it
 * falls in its lock-up, then checks that both the screen and the server refuse the sale.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.investrecord.fragment.InvestRecordFragment;
import com.garlelor.falcon.account.investrecord.fragment.InvestRecordTabFragment;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FixedRecordDetailActivityTest extends AppTestBase {

    /**
     * Null until a sale is accepted; the tests use it to see whether the server made a listing.
     */
    private JsonObject listing() {
        return server.state().find("listings", "efOrderId", "money-EF4");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aFixedPlansRecordOpensItsDetailAndThePackageIsSold() throws Exception {
        logIn("wangwu", "abc12345");
        InvestRecordActivity records = Robolectric.buildActivity(InvestRecordActivity.class).setup().get();
        RecyclerView holding = null;
        // Finds the tab host whose record_type argument is the fixed-project label, then the
        // holding list among its children; if either is missing, holding stays null and the wait
        // below fails.
        for (Fragment host : records.getSupportFragmentManager().getFragments()) {
            if ("定期项目".equals(host.getArguments().getString("record_type"))) {
                for (Fragment tab : ((InvestRecordTabFragment) host).getChildFragmentManager().getFragments()) {
                    if (tab instanceof InvestRecordFragment) {
                        holding = tab.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        // Copied into a final local so the lambda can capture it.
        final RecyclerView list = holding;
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("智能投标-稳盈6月FX20180001", InvestRecordActivityTest.name(list, 0));
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent detailIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(FixedRecordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        final FixedRecordDetailActivity detail = Robolectric.buildActivity(FixedRecordDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> "免费转让期".equals(text(detail, R.id.tv_status)));
        assertEquals("5000.00", text(detail, R.id.tv_principal));
        // Called before each guarded button click so the tap guard does not swallow the click.
        AppTestBase.allowTap();
        detail.findViewById(R.id.btn_sell).performClick();
        Intent sellIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FixedSellActivity.class.getName(), sellIntent.getComponent().getClassName());

        final FixedSellActivity sell = Robolectric.buildActivity(FixedSellActivity.class, sellIntent).setup().get();
        waitFor(() -> "智能投标-稳盈6月FX20180001".equals(text(sell, R.id.productName)));
        ((CheckBox) sell.findViewById(R.id.checkbox1)).setChecked(true);
        AppTestBase.allowTap();
        sell.findViewById(R.id.sellButton).performClick();
        waitFor(() -> listing() != null);
        // The new listing belongs to the logged-in user's custId 3, and the flow ends on a support
        // AlertDialog.
        assertEquals("3", listing().get("custId").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    }

    @Test
    public void aPackageInItsLockUpCannotBeSold() throws Exception {
        logIn("wangwu", "abc12345");
        JsonObject fixed = server.state().find("investments", "efOrderId", "money-EF4");
        // A createTime of now puts the holding inside its lock-up, so the status reads 锁定期 instead
        // of 免费转让期.
        fixed.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FixedRecordDetailActivity.class)
                .putExtra("id", "money-EF4").putExtra("record_type", 1005);
        final FixedRecordDetailActivity detail = Robolectric.buildActivity(FixedRecordDetailActivity.class, intent).setup().get();
        waitFor(() -> "锁定期".equals(text(detail, R.id.tv_status)));
        AppTestBase.allowTap();
        detail.findViewById(R.id.btn_sell).performClick();
        assertEquals("该产品处于锁定期，暂不能出售，请锁定期后再操作",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The sell endpoint is called directly with the same order: the reply's info holds the
        // same message, and no listing row is written.
        assertEquals("该产品处于锁定期，暂不能出售，请锁定期后再操作", RetrofitClient.getApi()
                .sellTransfer("3", "103", "王五", "money-EF4", "1").execute().body().getInfo());
        assertNull(listing());
    }
}
