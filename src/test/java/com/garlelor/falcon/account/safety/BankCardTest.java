/*
 * Drives the bank-card screens end to end against the test server for user 3, whose account is
 * activated and whose bankAccount starts as OLD_CARD. Cards are bound or changed three ways: by
 * the SMS form in binding mode, by the form in edit mode, and through the bank's gateway page that
 * the overview's confirmation alert leads to. The shared helpers find a showing alert by its
 * message, walk from the overview to the bank-page intent, and post that page's form. They then
 * hand the bank's redirect back to the WebView client. Each test reads the outcome from the app,
 * through toasts, started activities and dialogs, and from the user record in the server state.
 */
package com.garlelor.falcon.account.safety;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.fragments.AccountActivationFragment;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a bank card, and changing the bound one by the form and through the bank's page. */
public class BankCardTest extends SafetyTestSupport {

    /**
     * User 3's card before any change. The refused-change test expects the server to keep it, and
     * a successful change's redirect carries it as oldBindCard.
     */
    private static final String OLD_CARD = "6212260000000000001";
    /**
     * The card that every successful bind or change must leave in user 3's bankAccount.
     */
    private static final String NEW_CARD = "6222020000000000026";

    /** The showing alert with that message, or null. */
    private static Dialog alert(String message) {
        // Only dialogs Robolectric has recorded as shown are scanned, and the first one that is
        // still showing with exactly this message is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            CharSequence text = null;
            // A platform AlertDialog keeps its message in its shadow; other dialogs, such as the
            // support AlertDialog the wrong-code test casts to, are read from the standard message
            // view. A dialog with neither gives null text and is skipped.
            if (dialog instanceof android.app.AlertDialog) {
                text = shadowOf((android.app.AlertDialog) dialog).getMessage();
            } else if (dialog.findViewById(android.R.id.message) != null) {
                text = ((TextView) dialog.findViewById(android.R.id.message)).getText();
            }
            if (dialog.isShowing() && text != null && message.equals(text.toString())) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * This polls until the alert appears and then looks it up again, so the caller gets the dialog
     * itself rather than the boolean the wait tests; if the alert never shows, waitFor fails
     * first.
     */
    private Dialog waitForAlert(String message) throws Exception {
        waitFor(() -> alert(message) != null);
        return alert(message);
    }

    /** The bank page for a change of card, from the overview's first row. */
    private Intent bankPageFromOverview() throws Exception {
        // Because user 3 is already activated, the overview's line2 row asks to confirm changing
        // the bound card instead of opening the activation form that an unactivated user gets.
        logIn("wangwu", "abc12345");
        SafetyActivity activity = openOverview();
        tap(activity.findViewById(R.id.line2));
        ((android.app.AlertDialog) waitForAlert("确定要修改绑定卡吗？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short idle lets the click's work run before the started intent is read.
        idleFor(100);
        Intent bank = shadowOf(activity).getNextStartedActivity();
        // The type extra tells the page which flow it serves, and the same value later reopens the
        // overview in check mode.
        assertEquals("修改绑定银行卡", bank.getStringExtra("type"));
        return bank;
    }

    private String submitOnPage(BuyInvestmentSuccessActivity page, String card) throws Exception {
        final WebView webView = page.findViewById(R.id.webView);
        // The page renders the bank form with loadDataWithBaseURL, so the wait ends only once the
        // loaded markup contains the gateway address, not on some earlier load.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("bank/gateway"));
        // The form is posted straight to the bank over HTTP with cardNo overridden, and the
        // Location of the reply is the address the WebView would have been sent to.
        String back = submitBankPage(shadowOf(webView).getLastLoadDataWithBaseURL().data, "cardNo", card);
        follow(webView, back);
        return back;
    }

    @Test
    public void changingTheCardThroughTheBankPageThenTheResultCheck() throws Exception {
        Intent bank = bankPageFromOverview();
        BuyInvestmentSuccessActivity page = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bank).setup().get();
        String back = submitOnPage(page, NEW_CARD);
        // A successful change redirects with status 1 and the previous card.
        assertTrue(back, back.endsWith("bindCardStatus=1&oldBindCard=" + OLD_CARD));
        assertEquals("修改绑定卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SafetyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NEW_CARD, server.state().find("users", "id", "3").get("bankAccount").getAsString());

        // The overview opened to check the change asks the server until it has the answer.
        Intent check = new Intent(RuntimeEnvironment.getApplication(), SafetyActivity.class).putExtra("type", "修改绑定银行卡");
        Thread.sleep(1000); // the app drops the same toast text repeated within a second
        open(check);
        // Toasts shown while the overview was being set up are cleared, so only a toast produced
        // by the check itself can end the wait below.
        ShadowToast.reset();
        // Idling for three seconds lets the first scheduled check reach the server before the test
        // starts polling for its toast.
        idleFor(3000);
        waitFor(() -> "修改绑定卡成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCardTheBankRefusesEndsInTheFailureDialog() throws Exception {
        Intent bank = bankPageFromOverview();
        BuyInvestmentSuccessActivity page = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bank).setup().get();
        // The bank refuses the four-digit number 6222 and still redirects, but with status 0.
        String back = submitOnPage(page, "6222");
        assertTrue(back, back.contains("bindCardStatus=0"));
        // On a refusal the page still opens the overview in check mode with the same type extra.
        Intent check = shadowOf(page).getNextStartedActivity();
        assertEquals("修改绑定银行卡", check.getStringExtra("type"));
        open(check);
        idleFor(3000);
        // The check ends in the app's failure dialog, which is recognised by its reason label
        // rather than by a standard message view, so alert() cannot find it.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.payment_auth_third_label) != null;
        });
        assertEquals("失败原因 : CE0001，银行卡号格式不正确",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payment_auth_third_label)).getText().toString());
        assertEquals(OLD_CARD, server.state().find("users", "id", "3").get("bankAccount").getAsString());
    }

    /** The card form in the given mode, filled in up to the SMS code (sent to the bank-reserved mobile). */
    private View cardForm(SafetyActivity activity, String card) throws Exception {
        // The form is whatever fragment SafetyActivity hosts in id_content, so the helper serves
        // both the binding mode and the edit mode.
        View form = current(activity).getView();
        type(form, R.id.bankNumber, card);
        solveCaptcha(form);
        tap(form.findViewById(R.id.textViewCode));
        // Both conditions are needed: the server must have stored a code for the bank-reserved
        // mobile 13700001111, and the app must have confirmed the send, so that callers never read
        // a null code.
        waitFor(() -> server.state().smsCode("13700001111") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return form;
    }

    @Test
    public void bindingACard() throws Exception {
        logIn("wangwu", "abc12345");
        SafetyActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SafetyActivity.class).putExtra("mode", "binding_bank"));
        assertTrue(current(activity) instanceof AccountActivationFragment);
        assertEquals("绑定银行卡", text(activity, R.id.toolbar_title));
        View form = cardForm(activity, NEW_CARD);
        // An eight-digit number fails the app's own length check; the toast is asserted straight
        // after the tap with no wait, because no request is involved.
        type(form, R.id.bankNumber, "62220200");
        type(form, R.id.code, "123456");
        solveCaptcha(form);
        tap(activity.findViewById(R.id.activationButton));
        assertEquals("银行卡号位数不合法", ShadowToast.getTextOfLatestToast());

        type(form, R.id.bankNumber, NEW_CARD);
        // The real code is read from the server state, which is where the sent SMS is recorded.
        type(form, R.id.code, server.state().smsCode("13700001111"));
        solveCaptcha(form);
        tap(activity.findViewById(R.id.activationButton));
        waitFor(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NEW_CARD, server.state().find("users", "id", "3").get("bankAccount").getAsString());
    }

    @Test
    public void aWrongSmsCodeThenANewCodeBinds() throws Exception {
        logIn("wangwu", "abc12345");
        SafetyActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SafetyActivity.class).putExtra("mode", "binding_bank"));
        View form = cardForm(activity, NEW_CARD);
        String code = server.state().smsCode("13700001111");
        // This guarantees a wrong code: if the real code is 000000 the test types 000001, and
        // otherwise it types 000000.
        type(form, R.id.code, code.equals("000000") ? "000001" : "000000");
        tap(activity.findViewById(R.id.activationButton));
        idleFor(500);
        ((android.support.v7.app.AlertDialog) waitForAlert("短信验证码错误")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the error alert is dismissed, the send button goes back to its initial label, which
        // shows that the countdown was reset.
        waitFor(() -> "获取验证码".equals(text(activity, R.id.textViewCode)));

        // The form was cleared: a new code, sent with a new countdown, binds the card.
        View again = cardForm(activity, NEW_CARD);
        // The fresh send starts a new countdown, and its label ends in the resend text.
        waitFor(() -> text(activity, R.id.textViewCode).endsWith("秒后重新获取"));
        type(again, R.id.code, server.state().smsCode("13700001111"));
        solveCaptcha(again);
        tap(activity.findViewById(R.id.activationButton));
        waitFor(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NEW_CARD, server.state().find("users", "id", "3").get("bankAccount").getAsString());
    }

    @Test
    public void changingTheCardByTheForm() throws Exception {
        logIn("wangwu", "abc12345");
        // Edit mode is opened with the customer's details as extras, and the form shows the card
        // from cardNumber, which cardForm then overwrites.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SafetyActivity.class).putExtra("mode", "edit")
                .putExtra("customName", "王五").putExtra("customIc", "360102199001011234")
                .putExtra("cardNumber", OLD_CARD).putExtra("customMobile", "13700001111");
        SafetyActivity activity = open(edit);
        assertEquals("修改绑定银行卡", text(activity, R.id.toolbar_title));
        assertEquals(OLD_CARD, text(activity, R.id.bankNumber));
        View form = cardForm(activity, NEW_CARD);
        type(form, R.id.code, server.state().smsCode("13700001111"));
        solveCaptcha(form);
        tap(activity.findViewById(R.id.activationButton));
        waitFor(() -> "修改绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject wangwu = server.state().find("users", "id", "3");
        assertEquals(NEW_CARD, wangwu.get("bankAccount").getAsString());
        // The change keeps the bank-reserved mobile that the SMS code was sent to.
        assertEquals("13700001111", wangwu.get("bindCardMobile").getAsString());
    }
}
