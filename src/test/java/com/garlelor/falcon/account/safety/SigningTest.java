/*
 * Drives three signing flows for user id 3 against the test server's state. Each test sets one
 * verification flag on that user to 0, logs in, opens the safety overview, walks the app's screens
 * to a bank page, submits it and checks that the flag is now 1. Bidding and debt-transfer signing
 * first pass an SMS form (captcha, then a code sent to the reserved mobile and typed back) before
 * the bank intent starts. Payment authorisation skips that form and waits for the bank page's web
 * view to load the gateway HTML. The last test checks that a user without an activated account is
 * stopped by the screen and by the server.
 */
package com.garlelor.falcon.account.safety;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.fragments.AccountPWMobileFragment;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Automatic bidding, automatic debt transfer and payment authorisation, each signed on the bank's page. */
public class SigningTest extends SafetyTestSupport {

    /**
     * Set by overviewWith; the tests read the signed flag from this row once the flow has ended.
     */
    private JsonObject wangwu;

    /**
     * The flag is cleared before logging in and opening the overview, so the screen is built from
     * the unsigned value and the test can later see it change from 0 to 1.
     */
    private SafetyActivity overviewWith(String flag) throws Exception {
        wangwu = server.state().find("users", "id", "3");
        wangwu.addProperty(flag, 0);
        logIn("wangwu", "abc12345");
        return openOverview();
    }

    /** The signing form: the bank SMS to the bank-reserved mobile, then the bank page it opens. */
    private Intent sign(final SafetyActivity activity, int row, String title) throws Exception {
        // The switch to the mobile form happens later than the tap, so the fragment is waited for
        // before its view is read.
        tap(activity.findViewById(row));
        waitFor(() -> current(activity) instanceof AccountPWMobileFragment);
        View form = current(activity).getView();
        // The toolbar title has to match the row's label; the same title is checked again below as
        // the bank intent's "type" extra.
        assertEquals(title, text(activity, R.id.toolbar_title));
        solveCaptcha(form);
        tap(form.findViewById(R.id.tv_sms_code));
        // Waits for two things: a code recorded by the server for the reserved mobile, and the
        // "验证码已发送" toast. The code read on the next line is then the one just issued.
        waitFor(() -> server.state().smsCode("13700001111") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.et_sms_code, server.state().smsCode("13700001111"));
        idleFor(100);
        tap(form.findViewById(R.id.nextButton1));
        // peekNextStartedActivity only looks, while getNextStartedActivity then takes the intent
        // off the queue, so later checks on this activity see only later starts.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bank = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, bank.getStringExtra("type"));
        return bank;
    }

    /** Signs on the bank page, hands the bank's answer to the page's web view, and leaves it. */
    private BuyInvestmentSuccessActivity signOnBankPage(Intent bank, String html) throws Exception {
        // Builds the bank page activity from the intent the form started, the way the system would
        // start it.
        BuyInvestmentSuccessActivity page = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bank).setup().get();
        // The URL the bank sends back is used as the assertion message, so a failure shows where
        // the submission ended up.
        String back = submitBankPage(html);
        assertTrue(back, back.endsWith("operationSuccess.jsp"));
        WebView webView = page.findViewById(R.id.webView);
        // Gives the return URL to the web view client as a loaded request would be, then follows
        // it, so the page has seen the bank's answer before back is pressed.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, back);
        follow(webView, back);
        // After a successful answer, back must show "操作成功" and start SafetyActivity.
        page.onBackPressed();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SafetyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        return page;
    }

    @Test
    public void automaticBidding() throws Exception {
        SafetyActivity activity = overviewWith("automaticSignVerify");
        Intent bank = sign(activity, R.id.ll_tender_sign_status, "自动投标签约");
        signOnBankPage(bank, bank.getStringExtra("data"));
        assertEquals(1, wangwu.get("automaticSignVerify").getAsInt());
    }

    @Test
    public void automaticDebtTransfer() throws Exception {
        SafetyActivity activity = overviewWith("transferSignVerify");
        Intent bank = sign(activity, R.id.ll_credit_sign_status, "自动债权签约");
        signOnBankPage(bank, bank.getStringExtra("data"));
        assertEquals(1, wangwu.get("transferSignVerify").getAsInt());
    }

    @Test
    public void paymentAuthorisation() throws Exception {
        SafetyActivity activity = overviewWith("paymentAuthVerify");
        // This row opens the bank activity directly, with no SMS form, so the started intent is
        // read straight away.
        tap(activity.findViewById(R.id.ll_payment_status));
        Intent bank = shadowOf(activity).getNextStartedActivity();
        assertEquals("缴费授权", bank.getStringExtra("type"));
        BuyInvestmentSuccessActivity page = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bank).setup().get();
        final WebView webView = page.findViewById(R.id.webView);
        // Here the bank HTML is not taken from the intent's "data" extra. The page's web view is
        // awaited until it has loaded data containing "bank/gateway", and that HTML is submitted.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("bank/gateway"));
        signOnBankPage(bank, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals(1, wangwu.get("paymentAuthVerify").getAsInt());
    }

    @Test
    public void signingNeedsAnOpenAccountAndATradePassword() throws Exception {
        // User 1 has no activated account: each of the two signing rows gives "请先激活存管账户", the
        // payment row gives a longer message, and no activity is started.
        logIn("zhangsan", "abc12345");
        SafetyActivity plain = openOverview();
        for (int row : new int[]{R.id.ll_tender_sign_status, R.id.ll_credit_sign_status}) {
            tap(plain.findViewById(row));
            assertEquals("请先激活存管账户", ShadowToast.getTextOfLatestToast());
        }
        tap(plain.findViewById(R.id.ll_payment_status));
        assertEquals("您还没有激活存管账户，请先激活存管账户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plain).getNextStartedActivity());

        // The server refuses too, when the trade password is missing.
        JsonObject zhangsan = server.state().find("users", "id", "1");
        zhangsan.addProperty("bankVerify", 1);
        zhangsan.addProperty("bankAccount", "6222020000000000018");
        String refused = com.garlelor.falcon.retrofit.RetrofitClient.getApi()
                .requestPaymentAuthorization("101", "6222020000000000018").execute().body().getInfo();
        assertEquals("请先设置存管账户密码", refused);
    }
}
