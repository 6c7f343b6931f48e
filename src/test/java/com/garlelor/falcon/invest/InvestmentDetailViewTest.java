/*
 * Robolectric tests that open InvestmentDetailActivity with the extras each detail kind needs and
 * check that the page shows the test server's data. Direct kinds take crmOrderId, fixed plans take
 * id, transfers take saleId, custInfoId and status, and the ebao sale takes crmOrderId plus
 * saleId. The detail_type extra chooses the kind. Data arrives after the server answers, so each
 * test first waits for the fragment its kind adds and only then reads views. open, direct and
 * transfer are also used by InvestBuyTest and TransferBuyTest.
 */
package com.garlelor.falcon.invest;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.transferrecord.fragment.OnAccountTypeFragment;
import com.garlelor.falcon.assign.AssignOnSaleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The three detail kinds, started as the Finance tab's rows start them, show the server's data. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentDetailViewTest extends AppTestBase {

    static InvestmentDetailActivity open(Intent intent) {
        // Returns as soon as the lifecycle has run, before any server answer, so callers wait for
        // the fragments they need.
        return Robolectric.buildActivity(InvestmentDetailActivity.class, intent).setup().get();
    }

    static Intent direct(String crmOrderId, String type) {
        // All kinds share one activity class; only the extras differ.
        return new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("crmOrderId", crmOrderId).putExtra("detail_type", type);
    }

    static Intent transfer(String saleId, String custInfoId) {
        return new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("saleId", saleId).putExtra("custInfoId", custInfoId).putExtra("status", 1)
                .putExtra("detail_type", "转让详情");
    }

    private static String text(android.app.Activity a, int id) {
        // The id must name a TextView or its subclass, otherwise the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void directProductShowsServerDataAndBuyPanel() throws Exception {
        // Changing the value before opening proves the page shows what the server sends, here
        // 43200.
        server.state().find("products", "crmOrderId", "CRM002").addProperty("remainingAmount", 43200);
        final InvestmentDetailActivity a = open(direct("CRM002", "直投详情"));
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded());
        assertEquals("信e融-车辆抵押2018002NO20180002", text(a, R.id.productTitle));
        assertEquals("43200", text(a, R.id.remainderAmount));
        assertEquals("12个月", text(a, R.id.timeLimit));
    }

    @Test
    public void soldOutAndClosedProductsShowTheStatusPanel() throws Exception {
        final InvestmentDetailActivity a = open(direct("CRM004", "零用详情"));
        // For this product the page adds investmentInfoFragment, whose button offers more projects
        // instead of a buy.
        waitFor(() -> a.investmentInfoFragment != null && a.investmentInfoFragment.isAdded());
        assertEquals("1周", text(a, R.id.timeLimit));
        assertEquals("查看更多优质项目", text(a, R.id.suspensionButton));
        final InvestmentDetailActivity b = open(direct("CRM003", "楼盈详情"));
        // Another product under a different detail_type still gets projectBottomFragment and shows
        // its own term text.
        waitFor(() -> b.projectBottomFragment != null && b.projectBottomFragment.isAdded());
        assertEquals("1~3天", text(b, R.id.timeLimit));
    }

    @Test
    public void fixedPlanShowsServerData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("id", "F1").putExtra("detail_type", "定投详情");
        final InvestmentDetailActivity a = open(intent);
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded());
        // The amount may be shown with thousands separators and decimals, so commas are removed
        // and only the start is compared.
        assertTrue(text(a, R.id.remainderAmount).replace(",", "").startsWith("300000"));
        assertTrue(text(a, R.id.productTitle).contains("FX20180001"));
    }

    @Test
    public void tabsShowRecordsAndIncomePlanFromTheServer() throws Exception {
        final InvestmentDetailActivity a = open(direct("CRM001", "直投详情"));
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded());
        // The middle tab's fragment is ready once its first row shows bid number 1 with an amount
        // of 10000.00.
        tapView(a.findViewById(R.id.middleTitle));
        waitFor(() -> a.repayPlanFragment != null && a.repayPlanFragment.getView() != null
                && "1".equals(((TextView) a.repayPlanFragment.getView().findViewById(R.id.bidNumber)).getText().toString()));
        assertEquals("10000.00", ((TextView) a.repayPlanFragment.getView().findViewById(R.id.investmentAmount)).getText().toString());
        tapView(a.findViewById(R.id.rightTitle));
        // The right tab lists the server's records; the wait ends only when the adapter holds six
        // rows.
        waitFor(() -> a.investRecordFragment != null && a.investRecordFragment.getView() != null
                && ((RecyclerView) a.investRecordFragment.getView().findViewById(R.id.recyclerView)).getAdapter() != null
                && ((RecyclerView) a.investRecordFragment.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 6);
    }

    @Test
    public void fixedPlansIncomePlanFallsDueMonthByMonthFromItsStartDay() throws Exception {
        final InvestmentDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("id", "F1").putExtra("detail_type", "定投详情"));
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded());
        // On a fixed plan the right tab holds the income plan, read from investRecordFragment.
        tapView(a.findViewById(R.id.rightTitle));
        waitFor(() -> a.investRecordFragment != null && a.investRecordFragment.getView() != null
                && ((RecyclerView) a.investRecordFragment.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 6);
        RecyclerView plan = a.investRecordFragment.getView().findViewById(R.id.recyclerView);
        // A RecyclerView creates item views only during layout; a 4000-pixel height gives room for
        // all six rows, so findViewByPosition returns each one instead of null.
        plan.measure(0, 0);
        plan.layout(0, 0, 1080, 4000);
        java.util.List<String> dates = new java.util.ArrayList<>();
        for (int i = 0; i < 6; i++) {
            dates.add(((TextView) plan.getLayoutManager().findViewByPosition(i).findViewById(R.id.repaymentDate)).getText().toString());
        }
        // F1 starts on 2018-06-01 and runs six months.
        assertEquals(java.util.Arrays.asList("2018-07-01", "2018-08-01", "2018-09-01", "2018-10-01", "2018-11-01", "2018-12-01"), dates);
    }

    @Test
    public void fixedPlanListsItsLoansAndTheirBorrowers() throws Exception {
        logIn("wangwu", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("id", "F1").putExtra("detail_type", "定投详情");
        final InvestmentDetailActivity a = open(intent);
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded());
        // The borrower tab of a fixed plan lists its loans; the test logs in first and waits for
        // two rows.
        tapView(a.findViewById(R.id.middleTitle1));
        waitFor(() -> a.findViewById(R.id.borrower_list) != null
                && ((android.widget.ListView) a.findViewById(R.id.borrower_list)).getAdapter().getCount() == 2);
        android.widget.ListView rows = a.findViewById(R.id.borrower_list);
        // ListView children exist only after layout, so getChildAt(1), the second row, works only
        // after this.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(1).findViewById(R.id.tv_borrower_detail).performClick();
        Intent debtor = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        // The second loan's order is handed to the debtor screen as "order_id".
        assertEquals("CRM002", debtor.getStringExtra("order_id"));
        final DebtorInfoDetailActivity d = Robolectric.buildActivity(DebtorInfoDetailActivity.class, debtor).setup().get();
        // The debtor screen fills the name only after its own server call, so the test waits for
        // it.
        waitFor(() -> text(d, R.id.borrowerName).startsWith("赵"));
    }

    @Test
    public void transferShowsServerDataAndBuyPanelForOthersOnly() throws Exception {
        final InvestmentDetailActivity a = open(transfer("S1", "101"));
        waitFor(() -> a.assignFragment != null && a.assignFragment.isAdded());
        // Logged out, the listing shows its remaining count and price with the buy panel from
        // assignFragment.
        assertEquals("50", text(a, R.id.remainderAmount));
        assertEquals("99.50", text(a, R.id.price));
        assertEquals("信e融-商户周转2018001", text(a, R.id.productTitle));

        logIn("zhangsan", "abc12345");
        // Opened by a logged-in seller, the same listing shows the withdraw button, with
        // OnAccountTypeFragment in the investmentType container.
        final InvestmentDetailActivity own = open(transfer("S1", "101"));
        waitFor(() -> "撤销转让".equals(text(own, R.id.suspensionButton))
                && own.getSupportFragmentManager().findFragmentById(R.id.investmentType) instanceof OnAccountTypeFragment);
    }

    @Test
    public void ebaoShowsTheSaleAndIsBoughtWhole() throws Exception {
        // Count and amount are both set to 4000, so the page must show the sale's numbers.
        server.state().find("ebaoSales", "saleId", "INV-E1").addProperty("remainCount", 4000);
        server.state().find("ebaoSales", "saleId", "INV-E1").addProperty("remainingAmount", 4000.0);
        logIn("wangwu", "abc12345");
        com.garlelor.falcon.prefs.UserStore.setAvailableBalance(100000d); // cached as the account tab leaves it
        // The ebao kind takes the product's crmOrderId and the sale's saleId together.
        final InvestmentDetailActivity a = open(direct("INV-CRM6", "天e宝").putExtra("saleId", "INV-E1"));
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.getView() != null);
        assertEquals("天e宝-30天", text(a, R.id.productTitle));
        assertEquals("4000", text(a, R.id.remainderAmount));
        assertEquals("30天", text(a, R.id.timeLimit));
        assertEquals("20.00%", text(a, R.id.progress));
        android.view.View panel = a.projectBottomFragment.getView();
        android.widget.EditText amount = panel.findViewById(R.id.shoppingNumber);
        assertEquals("4000", amount.getText().toString());
        // TYPE_NULL keeps the user from typing an amount; the field is prefilled with the whole
        // remaining 4000.
        assertEquals(android.text.InputType.TYPE_NULL, amount.getInputType());
        assertEquals("4000.00", ((TextView) panel.findViewById(R.id.investmentAmount)).getText().toString());
        assertEquals("24.00", ((TextView) panel.findViewById(R.id.exceptIncome)).getText().toString());
        // Tapping the locked field explains with a dialog that only the whole amount can be
        // bought.
        amount.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("该产品仅支持全部购买", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
