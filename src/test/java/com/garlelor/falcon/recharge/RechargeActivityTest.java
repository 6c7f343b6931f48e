/*
 * Exercises RechargeActivity for a logged-in user with a bound card against the test server. open
 * checks the card, bank and starting balance the screen loads, and balance reads the available
 * balance straight from the server's accounts table. Bank steps go through BankPage, which submits
 * the form data handed to the bank screen and follows its reply. The outcome is passed back with
 * receiveResult, as startActivityForResult would deliver it.
 */
package com.garlelor.falcon.recharge;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.view.AuthCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends AppTestBase {

    private RechargeActivity open() throws Exception {
        logIn("wangwu", "abc12345");
        final RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The masked card number is the sign that the screen's data request has returned, so the
        // bank name and balance are read after it without waiting.
        waitFor(() -> "6222****4455".equals(text(activity, R.id.tv_bankCard)));
        assertEquals("中国工商银行", text(activity, R.id.tv_bank_name));
        assertEquals("100000.00", text(activity, R.id.tv_available_balance));
        return activity;
    }

    private static String text(RechargeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private double balance() {
        // Row for custId 3, the account whose balance these tests expect the recharges to change.
        return server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble();
    }

    @Test
    public void rechargeThroughTheBankRaisesTheBalance() throws Exception {
        final RechargeActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_amount)).setText("500");
        EditText authCode = activity.findViewById(R.id.et_auth_code);
        authCode.setText(((AuthCodeView) activity.findViewById(R.id.auth_code)).getCode());
        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_sms_code).performClick();
        // The test waits for both the code the server stored for the card's phone and the
        // send-success toast before typing the code back.
        waitFor(() -> server.state().smsCode("13700001111") != null);
        waitFor(() -> activity.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(server.state().smsCode("13700001111"));

        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_recharge).performClick();
        // Recharging starts the bank screen for a result. peek waits without consuming it, then
        // get takes the intent whose type extra is checked.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent bankIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("充值", bankIntent.getStringExtra("type"));

        ActivityController<BuyInvestmentSuccessActivity> bank =
                Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bankIntent).setup();
        // Submitting the bank form is what books the money: 100000 + 500 = 100500 is expected
        // before the app has seen any reply.
        String back = BankPage.submit(bankIntent.getStringExtra("data"));
        assertEquals(100500.0, balance(), 0.001);
        BankPage.follow(bank.get(), back);
        bank.get().onBackPressed();
        // Going back after following the bank's reply must set result code 110.
        assertEquals(110, shadowOf(bank.get()).getResultCode());

        // The bank screen's code 110 and result intent are handed to RechargeActivity, whose
        // dialog must then name the 500 recharged.
        shadowOf(activity).receiveResult(bankIntent, 110, shadowOf(bank.get()).getResultIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("恭喜您，成功充值500元！",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // a second post of the same page books nothing more
        BankPage.submit(bankIntent.getStringExtra("data"));
        assertEquals(100500.0, balance(), 0.001);
    }

    @Test
    public void aRechargeOfZeroIsRefusedAndTheServerRefusesItToo() throws Exception {
        final RechargeActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_amount)).setText("0.00");
        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_recharge).performClick();
        // 0.00 is refused by the screen itself: the toast is there at once and no bank screen was
        // started.
        assertEquals(activity.getString(R.string.recharge_no_0), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
        // "00" passes the screen's check: the server refuses it
        ((EditText) activity.findViewById(R.id.et_amount)).setText("00");
        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_recharge).performClick();
        waitFor(() -> "充值金额必须大于0".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt may change the balance, which stays at 100000.
        assertEquals(100000.0, balance(), 0.001);
        // a user without a depository account (zhangsan) is refused
        assertEquals("请先激活存管账户", RetrofitClient.getApi().recharge("1", "100", "Android").execute().body().getInfo());
    }

    @Test
    public void changeCardAndBankLimitAndOfflineLinks() throws Exception {
        final RechargeActivity activity = open();
        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_modifyBankCard).performClick();
        // Changing the card asks for confirmation first. The positive button, given idleFor(20) to
        // act, must lead to the bank screen with the card-change type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要修改绑定卡吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(20);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyInvestmentSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("修改绑定银行卡", next.getStringExtra("type"));

        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_bank_limit).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The bank-limit link opens WebViewActivity, whose url extra must end with the limit
        // page's path, and the toolbar's right text leads to OfflineRechargeActivity.
        assertTrue(next.getStringExtra("url").endsWith("appRechargeLimitView"));

        AppTestBase.allowTap();
        activity.findViewById(R.id.toolbar_right_text).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineRechargeActivity.class.getName(), next.getComponent().getClassName());
    }
}
