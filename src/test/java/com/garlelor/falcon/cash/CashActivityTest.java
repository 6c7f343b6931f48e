/*
 * Tests withdrawal from the cash screen for user 3, whose available balance starts at 100000.00. A
 * large-value withdrawal of 60000 with a 12-digit bank branch code opens the bank page. Once
 * submitted, it lowers the server balance and back returns to MainActivity with type cash_success.
 * The rules test first triggers the screen's refusals one after another. It then sends similar
 * cases straight to the API and checks the balance has not changed.
 */
package com.garlelor.falcon.cash;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CashActivityTest extends AppTestBase {

    private CashActivity open() throws Exception {
        logIn("wangwu", "abc12345");
        final CashActivity activity = Robolectric.buildActivity(CashActivity.class).setup().get();
        // Waits until the screen shows the loaded balance, so amounts are checked against
        // 100000.00 and not against an empty figure.
        waitFor(() -> "100000.00".equals(((TextView) activity.findViewById(R.id.availableBalance)).getText().toString()));
        return activity;
    }

    private double balance() {
        return server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble();
    }

    private void submit(CashActivity activity, String amount) throws Exception {
        ((EditText) activity.findViewById(R.id.cashAmount)).setText(amount);
        // Opens the shared click guard again before every click; otherwise a click soon after an
        // earlier one can be ignored.
        AppTestBase.allowTap();
        activity.findViewById(R.id.cash).performClick();
    }

    @Test
    public void largeWithdrawThroughTheBankLowersTheBalanceAndReturnsToMain() throws Exception {
        CashActivity activity = open();
        ((TextView) activity.findViewById(R.id.bankCode)).setText("102421000011");
        submit(activity, "60000");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bankIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("提现", bankIntent.getStringExtra("type"));
        BuyInvestmentSuccessActivity bank = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bankIntent).setup().get();
        BankPage.follow(bank, BankPage.submit(bankIntent.getStringExtra("data")));
        // 100000 − 60000 = 40000 is left on the server account.
        assertEquals(40000.0, balance(), 0.001);
        bank.onBackPressed();
        Intent main = shadowOf(bank).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("cash_success", main.getStringExtra("type"));
    }

    /**
     * Sends a withdrawal straight to the server with user 3's fixed account fields; only the
     * amount, type and branch code vary. Type 1 is refused for 50000 with the "choose large-value"
     * message, while type 2 goes on to check the branch code.
     */
    private String serverWithdraw(String amount, int type, String cnaps) throws Exception {
        return RetrofitClient.getApi().withdraw("3", "王五", "360102199001011234", "13700001111", "6212260000000000001",
                amount, type, cnaps).execute().body().getInfo();
    }

    @Test
    public void withdrawRules() throws Exception {
        CashActivity activity = open();
        // 0 is not above zero, 100000.01 is 0.01 over the balance, and 50000 with no branch code
        // is missing the code; the amount is the assertion message.
        String[][] cases = {
                {"0", "提现金额要大于0"},
                {"100000.01", "账户余额不足"},
                {"50000", "请输入开户行联行号"},
        };
        for (String[] c : cases) {
            submit(activity, c[0]);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) activity.findViewById(R.id.bankCode)).setText("10242100001");
        submit(activity, "50000");
        assertEquals("请输入12位联行号", ShadowToast.getTextOfLatestToast());
        AppTestBase.allowTap();
        activity.findViewById(R.id.realTime).performClick();
        submit(activity, "50000");
        // typing the amount picks large-value again; choosing real-time after it is refused
        AppTestBase.allowTap();
        activity.findViewById(R.id.realTime).performClick();
        AppTestBase.allowTap();
        activity.findViewById(R.id.cash).performClick();
        assertEquals("提现金额大于(含)5万，请选择大额提现", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.cashAmount)).setText("100");
        AppTestBase.allowTap();
        activity.findViewById(R.id.largeValue).performClick();
        AppTestBase.allowTap();
        activity.findViewById(R.id.cash).performClick();
        assertEquals("提现金额小于5万，请选择实时提现", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions started an activity.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // the server holds the same rules
        assertEquals("提现金额大于(含)5万，请选择大额提现", serverWithdraw("50000", 1, ""));
        assertEquals("请输入12位联行号", serverWithdraw("50000", 2, "10242100001"));
        assertEquals("账户余额不足", serverWithdraw("100000.01", 1, ""));
        // The refused server calls leave the balance at 100000.
        assertEquals(100000.0, balance(), 0.001);
    }
}
