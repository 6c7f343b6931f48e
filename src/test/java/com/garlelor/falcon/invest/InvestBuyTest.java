/*
 * Robolectric tests that drive the buy button of InvestmentDetailActivity for a direct product
 * against the test server held in AppTestBase's server field. The small helpers open the page, tap
 * views, and read or confirm the most recent dialog. postForm and throughGateway stand in for the
 * bank page. They take the HTML the detail hands over in the "data" extra, post its form, and pass
 * the 302 redirect to the gateway's WebViewClient. Then they back out and return the result
 * intent. Each test then checks the server's tables through server.state() and the cached balance
 * in UserStore, which are shared by every step of a test.
 */
package com.garlelor.falcon.invest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.model.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garlelor.falcon.invest.InvestmentDetailViewTest.direct;
import static com.garlelor.falcon.invest.InvestmentDetailViewTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a direct product: the gates in order, the amount rules and the bank gateway. */
@RunWith(RobolectricTestRunner.class)
public class InvestBuyTest extends AppTestBase {

    /** Logs in wangwu, the seeded buyer: verified, signed and risk-evaluated. */
    User logInBuyer() throws Exception {
        // logIn comes from AppTestBase and returns the logged-in User, which tests change and
        // store again through UserStore.setUser.
        return logIn("wangwu", "abc12345");
    }

    static void tap(Activity a, int id) throws Exception {
        // Looks the view up in the activity each time, so a view added later by a fragment is
        // found once that fragment is attached.
        tapView(a.findViewById(id));
    }

    static AlertDialog dialog() {
        // ShadowDialog keeps only the most recently shown dialog, so the caller must have just
        // caused one; a dialog of another class fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void positive() throws Exception {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits with idleFor so that whatever the click starts, such as a started activity or a
        // server call, has happened before the caller checks.
        idleFor(10);
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    InvestmentDetailActivity openForSale(String crmOrderId) throws Exception {
        final InvestmentDetailActivity a = open(direct(crmOrderId, "直投详情"));
        // The buy panel's views are looked up in the activity only after this fragment is
        // attached, so tests never tap before it exists.
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded());
        return a;
    }

    /** Posts the page's form fields to its action, as the page's jump() does; gives the redirect. */
    static String postForm(String html) throws Exception {
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        // Takes the first action attribute in the page; a page with none fails the test here.
        assertTrue(action.find());
        StringBuilder body = new StringBuilder();
        // Matches only name="..." value="..." in that order with one space, and value may be
        // empty; for example, name="a" value="x y" adds a=x+y, joined to earlier pairs with "&".
        Matcher field = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (field.find()) {
            body.append(body.length() == 0 ? "" : "&").append(field.group(1)).append('=')
                    .append(URLEncoder.encode(field.group(2), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // Redirects are not followed, so the 302 and its Location header reach the caller instead
        // of the page behind them.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than a redirect fails the test.
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** Runs the gateway screen on the intent the detail started: form posted, redirect watched, back. */
    static Intent throughGateway(Intent started) throws Exception {
        // setup() runs the gateway screen through create, start and resume with the exact intent
        // the detail started.
        BuyInvestmentSuccessActivity bank = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, started).setup().get();
        WebView web = bank.findViewById(R.id.webView);
        // The Robolectric WebView does not load or run the page, so the test posts the form itself
        // and then hands the redirect to the page's client as if the WebView had navigated there.
        String location = postForm(started.getStringExtra("data"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        // The gateway must answer 110 on back; the intent it leaves carries the invest_success
        // flag the tests read.
        bank.onBackPressed();
        assertEquals(110, shadowOf(bank).getResultCode());
        return shadowOf(bank).getResultIntent();
    }

    @Test
    public void buyThroughTheBankLowersRemainingAndBalance() throws Exception {
        logInBuyer();
        final InvestmentDetailActivity a = openForSale("CRM001");
        // The detail loads the balance into UserStore; 100000 is this buyer's seeded balance.
        waitFor(() -> UserStore.getAvailableBalance() == 100000d);
        ((EditText) a.findViewById(R.id.shoppingNumber)).setText("1000");
        tap(a, R.id.suspensionButton);
        // The confirmation repeats the amount with two decimals, so 1000 shows as 1000.00.
        assertEquals("确定投资1000.00元吗？", message(dialog()));
        positive();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // The "type" extra tells the gateway screen which bank operation the form is for.
        assertEquals("购买直投", started.getStringExtra("type"));

        Intent result = throughGateway(started);
        assertTrue(result.getBooleanExtra("invest_success", false));
        JsonObject product = server.state().find("products", "crmOrderId", "CRM001");
        // Remaining amount goes from 60000 to 60000 − 1000 = 59000; the refused buy below leaves
        // it at 60000.
        assertEquals(59000, product.get("remainingAmount").getAsInt());
        // The buyer's account, custId 3, goes from 100000 to 100000 − 1000 = 99000 on the server.
        assertEquals(99000d, server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble(), 0);
        assertEquals(2, InvestEndpointsCount.investments(server, "3", "CRM001"));

        // Delivers the gateway's answer as onActivityResult; the detail then updates the cached
        // balance and finishes with result 100.
        shadowOf(a).receiveResult(started, 110, result);
        idleFor(10);
        assertEquals(99000d, UserStore.getAvailableBalance(), 0);
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void bankRefusesAnOrderTheBalanceNoLongerCovers() throws Exception {
        logInBuyer();
        final InvestmentDetailActivity a = openForSale("CRM001");
        waitFor(() -> UserStore.getAvailableBalance() == 100000d);
        ((EditText) a.findViewById(R.id.shoppingNumber)).setText("1000");
        tap(a, R.id.suspensionButton);
        positive();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // The balance drops to 500 after the page checked it but before the bank sees the order,
        // so the bank refuses the 1000 order and nothing is taken from the product.
        server.state().find("accounts", "custId", "3").addProperty("availableBalance", 500.0);
        Intent result = throughGateway(shadowOf(a).getNextStartedActivityForResult().intent);
        assertFalse(result.getBooleanExtra("invest_success", true));
        assertEquals(60000, server.state().find("products", "crmOrderId", "CRM001").get("remainingAmount").getAsInt());
    }

    @Test
    public void amountAboveBalanceOrBelowMinimumIsRefused() throws Exception {
        logInBuyer();
        // Set before the page opens, so the page loads 800 as the balance it checks against.
        server.state().find("accounts", "custId", "3").addProperty("availableBalance", 800.0);
        final InvestmentDetailActivity a = openForSale("CRM001");
        waitFor(() -> UserStore.getAvailableBalance() == 800d);
        EditText amount = a.findViewById(R.id.shoppingNumber);
        amount.setText("900");
        tap(a, R.id.suspensionButton);
        // 900 is over the 800 balance, so the balance check refuses it with a toast.
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        amount.setText("50");
        tap(a, R.id.suspensionButton);
        // 50 is within the balance but under the 100 minimum, so the minimum check is what refuses
        // it.
        assertEquals("该产品100份起投", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the confirmation dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && message(dialog()).startsWith("确定投资"));
    }

    @Test
    public void gatesStopTheBuyInOrder() throws Exception {
        // Nobody is logged in yet, so the first gate is login.
        InvestmentDetailActivity a = openForSale("CRM001");
        tap(a, R.id.suspensionButton);
        assertEquals("请先登录！", message(dialog()));
        positive();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // This account is logged in but has no active depository account, so the second gate stops
        // it.
        logIn("zhangsan", "abc12345");
        tap(a, R.id.suspensionButton);
        assertEquals("请先激活存管账户！", message(dialog()));
        positive();
        Intent safety = shadowOf(a).getNextStartedActivity();
        assertEquals(SafetyActivity.class.getName(), safety.getComponent().getClassName());
        assertEquals("add", safety.getStringExtra("mode"));

        User user = logInBuyer();
        // Setting the flag on the stored User is enough; the page reads it on the next tap without
        // a new login.
        user.setWithdrawPwStatus("0");
        UserStore.setUser(user);
        tap(a, R.id.suspensionButton);
        // The positive button of the password gate starts a screen in "setting_pwd" mode.
        positive();
        assertEquals("setting_pwd", shadowOf(a).getNextStartedActivity().getStringExtra("mode"));

        user.setWithdrawPwStatus("1");
        // With a password set, an unsigned payment authorisation is the next gate.
        user.setPaymentAuthVerify(0);
        UserStore.setUser(user);
        tap(a, R.id.suspensionButton);
        assertEquals("您尚未进行缴费授权签约，请先签约", message(dialog()));
        positive();
        assertEquals("缴费授权", shadowOf(a).getNextStartedActivity().getStringExtra("type"));

        user.setPaymentAuthVerify(1);
        // With all signings in place, an unevaluated risk profile brings up the questionnaire
        // prompt.
        user.setEvaluationFlag(0);
        UserStore.setUser(user);
        tap(a, R.id.suspensionButton);
        assertTrue(message(dialog()).contains("风险评测问卷"));

        logIn("sunqi", "abc12345"); // evaluated, with the result still to view
        tap(a, R.id.suspensionButton);
        // The last gate shows no dialog and starts the web page for the evaluation result
        // directly.
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("url").contains("myEvaluationResult"));
    }

    @Test
    public void fixedPlanAsksForBothSigningsFirst() throws Exception {
        User user = logInBuyer();
        user.setAutomaticSignVerify(0);
        UserStore.setUser(user);
        final InvestmentDetailActivity a = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("id", "F1").putExtra("detail_type", "定投详情"));
        waitFor(() -> a.projectBottomFragment != null && a.projectBottomFragment.isAdded());
        tap(a, R.id.suspensionButton);
        assertEquals("您尚未进行自动投标签约，请先签约", message(dialog()));
        positive();
        // Each signing prompt starts a screen whose "type" extra names that signing.
        assertEquals("auto_sign", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
        user.setAutomaticSignVerify(1);
        user.setTransferSignVerify(0);
        UserStore.setUser(user);
        tap(a, R.id.suspensionButton);
        positive();
        assertEquals("transfer_sign", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }
}
