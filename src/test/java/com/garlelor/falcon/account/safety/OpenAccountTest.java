/*
 * Walks user 1, who is not yet activated, through activating the account. The overview's first row
 * opens the activation form, the ID is typed on the app's own keypad, and the agreements are
 * ticked. Submitting yields an intent for the bank page whose data extra holds the bank's form
 * markup. That form is posted directly and its redirect handed to the result page's WebView
 * client. A simulated onActivityResult on the form then starts the activation check, which polls
 * the server until it reports an outcome. The tests cover success, the form's own checks, a
 * refusal by the bank, and stopping the check when the form is destroyed.
 */
package com.garlelor.falcon.account.safety;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.fragments.AccountActivationFragment;
import com.garlelor.falcon.account.safety.fragments.SafetyFragment;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenAccountTest extends SafetyTestSupport {

    /**
     * An 18-character ID that both the app and the server accept; the success test expects it to
     * be stored as custIc.
     */
    private static final String ID = "11010519491231002X";

    /** zhangsan's overview, then the activation form its first row opens, filled in up to the ID. */
    private SafetyActivity form(String id) throws Exception {
        logIn("zhangsan", "abc12345");
        final SafetyActivity activity = openOverview();
        // For user 1 this row opens the activation form directly, whereas for an activated user it
        // asks to confirm a card change.
        tap(activity.findViewById(R.id.line2));
        waitFor(() -> current(activity) instanceof AccountActivationFragment);
        View form = current(activity).getView();
        assertEquals("存管账户激活", text(activity, R.id.toolbar_title));
        // The name and mobile are filled in from the account.
        assertEquals("张三", ((EditText) form.findViewById(R.id.realName)).getText().toString());
        assertEquals("13812345678", ((EditText) form.findViewById(R.id.mobile)).getText().toString());
        // The ID field takes the on-screen ID keypad.
        form.findViewById(R.id.ic).requestFocus();
        // Each character is clicked on the keypad, which pressKey finds as the last view added to
        // the content; the assert below proves the keys reached the focused ID field.
        for (char key : id.toCharArray()) {
            pressKey(activity, String.valueOf(key));
        }
        assertEquals(id, ((EditText) form.findViewById(R.id.ic)).getText().toString());
        // These four boxes are ticked here, and the ID test unticks one of them to see the submit
        // refused.
        for (int box : new int[]{R.id.userLicenseAgreementBox, R.id.jiangxibankThirdPartyBox, R.id.digitalCertificateBox, R.id.special_box}) {
            ((CheckBox) form.findViewById(box)).setChecked(true);
        }
        return activity;
    }

    private Intent submit(SafetyActivity activity) throws Exception {
        tap(activity.findViewById(R.id.activationButton));
        // peek leaves the intent in place so the wait does not consume it, and get then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openingTheAccountGoesThroughTheBankAndShowsOnTheOverview() throws Exception {
        SafetyActivity activity = form(ID);
        // The agreement pages open in the app's web view.
        tap(activity.findViewById(R.id.userLicenseAgreement));
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("code=CPE_K003"));

        Intent bank = submit(activity);
        assertEquals(BuyInvestmentSuccessActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("开户", bank.getStringExtra("type"));
        // Posting the bank form directly with a valid card returns a redirect to the app's return
        // address with status 1.
        String back = submitBankPage(bank.getStringExtra("data"), "cardNo", "6222020000000000018");
        assertTrue(back, back.contains("appAccount/appBank/accountOpenRetUrl?accountOpenStatus=1"));

        // The result page is built from the same bank intent so that its WebView client can handle
        // the redirect.
        BuyInvestmentSuccessActivity page = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bank).setup().get();
        follow((WebView) page.findViewById(R.id.webView), back);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        Intent overview = shadowOf(page).getNextStartedActivity();
        assertEquals(4, overview.getIntExtra("auth_type", 0));

        JsonObject user = server.state().find("users", "id", "1");
        assertEquals(1, user.get("bankVerify").getAsInt());
        assertEquals(ID, user.get("custIc").getAsString());
        assertEquals("6222020000000000018", user.get("bankAccount").getAsString());
        final SafetyActivity after = open(overview);
        ((TextView) after.findViewById(R.id.activationStatus)).setText("");
        waitFor(() -> "已激活".equals(text(after, R.id.activationStatus)));

        // Coming back from the bank page, the form checks the activation and returns to the overview.
        Thread.sleep(1000); // the app drops the same toast text repeated within a second
        ShadowToast.reset();
        // Request code 4096 with result 110 is how the test stands in for returning from the bank
        // page; because the server already shows the account as activated, the check ends on the
        // overview.
        current(activity).onActivityResult(4096, 110, null);
        idleFor(3000);
        waitFor(() -> current(activity) instanceof SafetyFragment);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theIdAndTheAgreementsAreChecked() throws Exception {
        // Sixteen characters fail the length check before anything is sent.
        SafetyActivity activity = form("1101051949123100");
        tap(activity.findViewById(R.id.activationButton));
        assertEquals("身份证号位数不合法", ShadowToast.getTextOfLatestToast());

        EditText ic = current(activity).getView().findViewById(R.id.ic);
        // With the length right, the ticks are checked next, still without a request.
        ic.setText("110105194912310021"); // wrong check digit
        // Opening needs every agreement ticked.
        CheckBox special = current(activity).getView().findViewById(R.id.special_box);
        special.setChecked(false);
        tap(activity.findViewById(R.id.activationButton));
        assertEquals("请勾选相关协议", ShadowToast.getTextOfLatestToast());
        special.setChecked(true);
        tap(activity.findViewById(R.id.activationButton));
        // The ID format error comes back asynchronously, in an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("身份证号码格式不正确", message.getText().toString());
    }

    @Test
    public void aCardTheBankRefusesEndsInTheFailureDialog() throws Exception {
        SafetyActivity activity = form(ID);
        Intent bank = submit(activity);
        // The bank refuses an eight-digit card but still redirects, with status 0.
        String back = submitBankPage(bank.getStringExtra("data"), "cardNo", "62220200");
        assertTrue(back, back.contains("accountOpenStatus=0"));
        BuyInvestmentSuccessActivity page = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bank).setup().get();
        follow((WebView) page.findViewById(R.id.webView), back);
        // On a refusal the page finishes without starting the overview, and bankVerify stays 0.
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(0, server.state().find("users", "id", "1").get("bankVerify").getAsInt());

        // Back on the form, the check of the activation answers the bank's refusal.
        current(activity).onActivityResult(4096, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idleFor(3000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.payment_auth_third_label) != null);
        assertEquals("失败原因 : CE0001，银行卡号格式不正确",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payment_auth_third_label)).getText().toString());
    }

    @Test
    public void leavingTheFormStopsTheActivationCheck() throws Exception {
        SafetyActivity activity = form(ID);
        submit(activity);
        current(activity).onActivityResult(4096, 110, null);
        // The dialog shown during the check is kept so that its dismissal can be tested after the
        // form is destroyed.
        Dialog checking = ShadowDialog.getLatestDialog();
        idleFor(3000); // the first check finds the opening still in progress
        Thread.sleep(300);
        idleFor(100);
        // recreate destroys the activity and its form, and the check's dialog must be gone with
        // them.
        activity.recreate();
        idleFor(100);
        assertFalse(checking.isShowing());
        // The bank finishes meanwhile: a check still running would now act on the form that is gone.
        JsonObject user = server.state().find("users", "id", "1");
        user.addProperty("bankVerify", 1);
        user.addProperty("custIc", ID);
        // The long idle gives any poll still scheduled the time to run and find the finished
        // activation; with nothing asserted after it, the test relies on this idle completing
        // without an exception.
        idleFor(10000);
    }
}
