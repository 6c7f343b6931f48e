/*
 * Covers the Account tab: the fund figures computed from the server's accounts and holdings, and
 * the gates recharge and withdraw check in order. It also covers the login pop-ups driven by
 * UserStore and server flags, logging in on the tab's own form, the award dialog, and the grid's
 * entries with the results they return. Tests edit rows in server.state() and then call
 * refreshTwice so the tab reloads from them, reading the screen through the activity and fragment
 * fields. Customer 3 is wangwu throughout.
 */
package com.rendatra.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.AccountDetailActivity;
import com.garlelor.falcon.account.invite.InviteActivity;
import com.garlelor.falcon.account.loan.LoanActivity;
import com.garlelor.falcon.account.message.MessageActivity;
import com.garlelor.falcon.account.points.MyPointsActivity;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.cash.CashActivity;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.login.LoginFragment;
import com.garlelor.falcon.login.LoginTest;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.recharge.RechargeActivity;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Account tab: overview, gates, prompts and the grid. */
public class AccountFragmentTest extends AccountTabTestBase {

    @Test
    public void overviewShowsTheFundComputedFromAccountsAndHoldings() throws Exception {
        // wangwu holds only I1 (10000 not yet paid back); other areas' seeds add holdings.
        server.state().table("investments").removeIf(row -> row.get("custId").getAsString().equals("3")
                && !row.get("id").getAsString().equals("I1"));
        openAccountTab("wangwu");
        // With I1 alone the figures are 100000.00 total, 3560.00 earned and 10000.00 credit, each
        // with two decimals and the 元 suffix.
        assertEquals("100000.00元", text(R.id.totalMoney));
        assertEquals("3560.00元", text(R.id.earnCount));
        assertEquals("10000.00元", text(R.id.usefulCredit));

        // Lowering availableBalance to 90000 shows after a reload, so the total follows the
        // account's balance.
        server.state().find("accounts", "custId", "3").addProperty("availableBalance", 90000.0);
        refreshTwice();
        waitFor(() -> text(R.id.totalMoney).startsWith("90000.00"));

        fragment.getView().findViewById(R.id.toolbar_right_text).performClick();
        nextStarted(AccountDetailActivity.class);
    }

    @Test
    public void rechargeAndWithdrawPassTheirGatesInOrder() throws Exception {
        openAccountTab("wangwu");
        click(R.id.recharge);
        ShadowActivity.IntentForResult recharge = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a fragment's startActivityForResult puts the
        // fragment's index into the high bits; 110 is the tab's own request code.
        assertEquals(110, recharge.requestCode & 0xffff);
        click(R.id.cash);
        nextStarted(CashActivity.class);

        JsonObject user = server.state().find("users", "id", "3");
        // Gates are checked in order: with bindCardState 0 withdraw stops at the bind-card
        // message, and once withdrawPwStatus is also "0" recharge shows a set-password dialog.
        user.addProperty("bindCardState", 0);
        refreshTwice();
        click(R.id.cash);
        assertEquals("您尚未绑定银行卡，请先绑卡", message(latest()));
        user.addProperty("withdrawPwStatus", "0");
        refreshTwice();
        click(R.id.recharge);
        // This prompt is the framework AlertDialog, not the support one imported for the logout
        // dialog.
        android.app.AlertDialog setPassword = (android.app.AlertDialog) latest();
        setPassword.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // idleFor(100) lets the click's follow-up start SafetyActivity, in setting_pwd mode,
        // before it is read.
        idleFor(100);
        assertEquals("setting_pwd", nextStarted(SafetyActivity.class).getStringExtra("mode"));
    }

    @Test
    public void loginPopUpsShowOnceAsTheFlagsSay() throws Exception {
        logIn("wangwu", "abc12345");
        // Logging in first and setting the send-status flags to 1 before the tab opens is what
        // makes the activity dialog show.
        UserStore.setActivityStatus(1);
        UserStore.setNoviceItemSendStatus(1);
        UserStore.setFiveCouponsSendStatus(1);
        openAccountTab("wangwu");
        waitFor(() -> latest() != null && latest().isShowing() && latest().findViewById(R.id.btn_close) != null);
        Dialog activityDialog = latest();
        activityDialog.findViewById(R.id.btn_close).performClick();
        // A new login's activity dialog stands alone; the flags now say it was shown.
        idleFor(1000);
        // A second later the closed dialog is still the latest, so no novice or coupon dialog
        // followed; the activity and novice flags went from 1 to 2 and the new-login mark is
        // cleared.
        assertSame(activityDialog, latest());
        assertEquals(2, UserStore.getActivityStatus());
        assertEquals(2, UserStore.getNoviceItemSendStatus());
        assertFalse(LoginManager.isNewLogin());

        // Pending payment authorisation and the gesture reminder, from the user the server reports.
        JsonObject user = server.state().find("users", "id", "3");
        user.addProperty("customerHaveUnclearedFlag", 1);
        user.addProperty("paymentAuthVerify", 0);
        user.addProperty("firstHintStatus", "0");
        // After a reload the gesture reminder starts, and the latest dialog's after-do button
        // opens BuyInvestmentSuccessActivity with type 缴费授权.
        refreshTwice();
        nextStarted(WarnOpenGestureActivity.class);
        latest().findViewById(R.id.btn_after_do).performClick();
        assertEquals("缴费授权", nextStarted(BuyInvestmentSuccessActivity.class).getStringExtra("type"));
    }

    /** Logs in on the Account tab's own form, as a new user would, until the account page shows. */
    private void logInOnTheTab(String username) throws Exception {
        activity.findViewById(R.id.tab_account).performClick();
        View form = LoginTest.fragment(activity, LoginFragment.class).getView();
        LoginTest.type(form, R.id.username, username);
        LoginTest.type(form, R.id.password, "abc12345");
        tapView(form.findViewById(R.id.loginButton));
        waitFor(() -> (fragment = LoginTest.fragment(activity, AccountFragment.class)) != null
                && text(R.id.totalMoney).length() > 0);
    }

    @Test
    public void theInTabLoginShowsTheLoginPopUps() throws Exception {
        JsonObject user = server.state().find("users", "id", "3");
        // Here the flags live on the server's user row rather than in UserStore, so they reach the
        // app through the login itself; the activity flag still ends at 2.
        user.addProperty("activityStatus", 1);
        user.addProperty("noviceItemSendStatus", 1);
        activity = Robolectric.setupActivity(MainActivity.class);
        logInOnTheTab("wangwu");
        waitFor(() -> latest() != null && latest().isShowing() && latest().findViewById(R.id.btn_close) != null);
        assertEquals(2, UserStore.getActivityStatus());
    }

    @Test
    public void logInAgainAfterALogOutShowsANewFormAndAccount() throws Exception {
        JsonObject user = server.state().find("users", "id", "3");
        user.addProperty("customerHaveUnclearedFlag", 1);
        user.addProperty("paymentAuthVerify", 0);
        activity = Robolectric.setupActivity(MainActivity.class);
        logInOnTheTab("wangwu");
        refreshTwice(); // the prompt reads the flags of the user info that an earlier load stored
        assertNotNull(shownWith(R.id.btn_after_do));
        // Every shown dialog is dismissed so that the exit confirmation becomes the latest one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            shown.dismiss();
        }
        activity.findViewById(R.id.tab_setting).performClick();
        // Logging out goes through the settings tab's exit button and the support AlertDialog's
        // positive button.
        MoreTab.tap(activity, R.id.btn_exit);
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> LoginTest.fragment(activity, LoginFragment.class) != null);
        View form = LoginTest.fragment(activity, LoginFragment.class).getView();
        // The login form that comes back has an empty password field.
        assertEquals("", ((TextView) form.findViewById(R.id.password)).getText().toString());
        logInOnTheTab("sunqi");
        idleFor(1500);
        // After sunqi logs in and 1500 ms pass there is no after-do prompt and the total is 0.00元,
        // so wangwu's prompt and fund don't carry over.
        assertNull(shownWith(R.id.btn_after_do));
        assertEquals("0.00元", text(R.id.totalMoney));
    }

    @Test
    public void aUserWithAPrizeNoticeSeesTheAwardDialog() throws Exception {
        openAccountTab("sunqi");
        // The award dialog is picked out by its background image view, which must come from
        // ic_888; the close icon dismisses it.
        waitFor(() -> latest() != null && latest().isShowing() && latest().findViewById(R.id.iv_sign_background) != null);
        Dialog award = latest();
        ImageView picture = award.findViewById(R.id.iv_sign_background);
        assertEquals(R.drawable.ic_888, shadowOf(picture.getDrawable()).getCreatedFromResId());
        award.findViewById(R.id.iv_awards_closed).performClick();
        assertFalse(award.isShowing());
    }

    @Test
    public void gridEntriesOpenTheirScreensAndResultsAreHandled() throws Exception {
        openAccountTab("wangwu");
        AdapterView<?> grid = fragment.getView().findViewById(R.id.my_gridview);
        // Positions 0 to 2 have no target and are skipped by starting at 3; each later click must
        // start the matching screen.
        Class<?>[] targets = {null, null, null, InviteActivity.class, SafetyActivity.class,
                MyPointsActivity.class, MessageActivity.class, WebViewActivity.class, LoanActivity.class};
        Intent points = null;
        Intent messages = null;
        for (int position = 3; position < targets.length; position++) {
            grid.getOnItemClickListener().onItemClick(grid, null, position, position);
            Intent started = nextStarted(targets[position]);
            // The intents from positions 5 and 6 are kept so results can be fed back through them
            // below.
            if (position == 5) {
                points = started;
            }
            if (position == 6) {
                messages = started;
            }
            if (position == 7) {
                // The web entry's url must carry custInfoId=103 and custId=3.
                assertTrue(started.getStringExtra("url").contains("myEvaluationResult?custInfoId=103&custId=3"));
            }
        }
        // 200 reloads the fund, 404 opens the Finance tab.
        server.state().find("accounts", "custId", "3").addProperty("availableBalance", 1234.0);
        // The result is delivered against the points intent; the balance was raised to 1234 first
        // so that the reload it triggers is visible.
        shadowOf(activity).receiveResult(points, 200, null);
        waitFor(() -> text(R.id.totalMoney).startsWith("1234.00"));
        shadowOf(activity).receiveResult(messages, 404, null);
        // Result code 404 from the messages screen switches the checked bottom tab to Finance.
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_finance)).isChecked());
    }

    @Test
    public void inviteNeedsAnActivatedAccount() throws Exception {
        openAccountTab("zhangsan");
        AdapterView<?> grid = fragment.getView().findViewById(R.id.my_gridview);
        grid.getOnItemClickListener().onItemClick(grid, null, 3, 3);
        // zhangsan's invite entry at position 3 starts nothing and shows the activation prompt
        // instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        android.app.AlertDialog prompt = (android.app.AlertDialog) latest();
        assertEquals("为了保障您的邀请收益,请先激活存管账户", message(prompt));
    }
}
