package com.rendatra.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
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
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.recharge.RechargeActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;
import com.garlelor.falcon.util.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountFragmentTest extends AppTestBase {

    private MainActivity activity;
    private AccountFragment fragment;

    /** The program from its start, logged in, on the Account tab once the fund has loaded. */
    private void openAccountTab(String username) throws Exception {
        logIn(username, "abc12345");
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_account).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                fragment = (AccountFragment) f;
            }
        }
        waitFor(() -> text(R.id.totalMoney).length() > 0);
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** A tap a second after the last one, as AppUtils.isFastClick lets through. */
    private void click(int id) throws Exception {
        Field last = AppUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        fragment.getView().findViewById(id).performClick();
    }

    private Intent nextStarted(Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void refreshTwice() throws Exception {
        for (int i = 0; i < 2; i++) {
            fragment.refreshDelayed();
            idleFor(1500);
        }
    }

    @Test
    public void overviewShowsTheFundComputedFromAccountsAndHoldings() throws Exception {
        openAccountTab("wangwu");
        assertEquals("100000.00元", text(R.id.totalMoney));
        assertEquals("3560.00元", text(R.id.earnCount));
        assertEquals("10000.00元", text(R.id.usefulCredit));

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
        assertEquals(110, recharge.requestCode & 0xffff);
        click(R.id.cash);
        nextStarted(CashActivity.class);

        JsonObject user = server.state().find("users", "id", "3");
        user.addProperty("bindCardState", 0);
        refreshTwice();
        click(R.id.cash);
        assertEquals("您尚未绑定银行卡，请先绑卡", message(latest()));
        user.addProperty("withdrawPwStatus", "0");
        refreshTwice();
        click(R.id.recharge);
        android.app.AlertDialog setPassword = (android.app.AlertDialog) latest();
        setPassword.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals("setting_pwd", nextStarted(SafetyActivity.class).getStringExtra("mode"));
    }

    @Test
    public void signInCountsTheMonthsDaysAndRewardsTheSeventh() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int day = 1, added = 0; added < 6; day++) {
            String date = today.substring(0, 8) + String.format("%02d", day);
            if (!date.equals(today)) {
                JsonObject row = new JsonObject();
                row.addProperty("custId", "1");
                row.addProperty("signDate", date);
                server.state().table("signIns").add(row);
                added++;
            }
        }
        openAccountTab("zhangsan");
        assertEquals("6", text(R.id.signNumber));
        click(R.id.sign);
        waitFor(() -> "今日已签到".equals(text(R.id.sign)));
        assertEquals("7", text(R.id.signNumber));
        Dialog reward = latest();
        ImageView background = reward.findViewById(R.id.background);
        assertEquals(R.drawable.sign_seven_days, shadowOf(background.getDrawable()).getCreatedFromResId());
        reward.findViewById(R.id.btn_close).performClick();
        TextView days = latest().findViewById(R.id.tv_sign_warn);
        assertEquals("本月已签到 7 天", days.getText().toString());
    }

    @Test
    public void aSecondSignInOnOneDayIsRefused() throws Exception {
        openAccountTab("zhangsan");
        // Signed meanwhile on another device.
        assertEquals(1, RetrofitClient.getApi().signIn("1", "101").execute().body().getSignInDays());
        click(R.id.sign);
        waitFor(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state().table("signIns").stream().filter(r -> r.get("custId").getAsString().equals("1")).count());
    }

    /** Opens the envelope and spins it; the dialog that follows. */
    private Dialog openEnvelope() throws Exception {
        click(R.id.openRedEnvelope);
        waitFor(() -> latest() != null && latest().isShowing() && latest().findViewById(R.id.open) != null);
        Dialog envelope = latest();
        envelope.findViewById(R.id.open).performClick();
        waitFor(() -> latest() != envelope && latest().isShowing());
        assertFalse(envelope.isShowing());
        return latest();
    }

    @Test
    public void theEnvelopeAnswersByResponseCode() throws Exception {
        openAccountTab("wangwu");
        server.state().table("bonusParameters").get(0).addProperty("couponChance", 0);
        // 2: this month's investments are below the threshold.
        Dialog investMore = openEnvelope();
        assertTrue(((TextView) investMore.findViewById(R.id.label1)).getText().toString().contains("5000"));
        investMore.findViewById(R.id.investImmediate).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_finance)).isChecked());

        // 1: an amount, added to the balance; the ranking page opens from it.
        JsonObject investment = new JsonObject();
        investment.addProperty("custId", "3");
        investment.addProperty("amount", 6000.0);
        investment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.state().table("investments").add(investment);
        Dialog amount = openEnvelope();
        double won = server.state().table("bonuses").get(0).get("amount").getAsDouble();
        assertTrue(won >= 1 && won <= 20);
        assertEquals(String.format("%.2f元", won), ((TextView) amount.findViewById(R.id.redEnvelopeMoney)).getText().toString());
        assertEquals(100000.0 + won, server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble(), 0.001);
        amount.findViewById(R.id.redEnvelopeRank).performClick();
        assertTrue(nextStarted(WebViewActivity.class).getStringExtra("url").endsWith("appActivity/appToBonusRanking"));
        amount.findViewById(R.id.btn_close).performClick();
        waitFor(() -> !fragment.getView().findViewById(R.id.openRedEnvelope).isEnabled());

        // 1 with prize type 16: a rate coupon, on another day.
        server.state().table("bonuses").get(0).addProperty("openDate", "2018-01-01");
        server.state().table("bonusParameters").get(0).addProperty("couponChance", 1);
        refreshTwice();
        waitFor(() -> fragment.getView().findViewById(R.id.openRedEnvelope).isEnabled());
        Dialog coupon = openEnvelope();
        assertTrue(((TextView) coupon.findViewById(R.id.tv_coupon_text)).getText().toString().endsWith("信e融"));
    }

    @Test
    public void theEnvelopeSendsAUserWithoutDepositoryAccountToOpenIt() throws Exception {
        openAccountTab("zhangsan");
        // The prompt the tab shows this user, and the recharge gate, send to the activation.
        latest().findViewById(R.id.btn_jx_auth).performClick();
        assertEquals("add", nextStarted(SafetyActivity.class).getStringExtra("mode"));
        click(R.id.recharge);
        assertNotNull(latest().findViewById(R.id.btn_jx_auth));
        // 3: the envelope.
        android.app.AlertDialog activate = (android.app.AlertDialog) openEnvelope();
        assertEquals("您未激活存管账户", message(activate));
        activate.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals("add", nextStarted(SafetyActivity.class).getStringExtra("mode"));
    }

    @Test
    public void loginPopUpsShowOnceAsTheFlagsSay() throws Exception {
        logIn("wangwu", "abc12345");
        UserStore.setActivityStatus(1);
        UserStore.setNoviceItemSendStatus(1);
        UserStore.setFiveCouponsSendStatus(1);
        openAccountTab("wangwu");
        waitFor(() -> latest() != null && latest().isShowing() && latest().findViewById(R.id.btn_close) != null);
        Dialog activityDialog = latest();
        activityDialog.findViewById(R.id.btn_close).performClick();
        // A new login's activity dialog stands alone; the flags now say it was shown.
        idleFor(1000);
        assertSame(activityDialog, latest());
        assertEquals(2, UserStore.getActivityStatus());
        assertEquals(2, UserStore.getNoviceItemSendStatus());
        assertFalse(LoginManager.isNewLogin());

        // Pending payment authorisation and the gesture reminder, from the user the server reports.
        JsonObject user = server.state().find("users", "id", "3");
        user.addProperty("customerHaveUnclearedFlag", 1);
        user.addProperty("paymentAuthVerify", 0);
        user.addProperty("firstHintStatus", "0");
        refreshTwice();
        nextStarted(WarnOpenGestureActivity.class);
        latest().findViewById(R.id.btn_after_do).performClick();
        assertEquals("缴费授权", nextStarted(BuyInvestmentSuccessActivity.class).getStringExtra("type"));
    }

    @Test
    public void gridEntriesOpenTheirScreensAndResultsAreHandled() throws Exception {
        openAccountTab("wangwu");
        AdapterView<?> grid = fragment.getView().findViewById(R.id.my_gridview);
        Class<?>[] targets = {null, null, null, InviteActivity.class, SafetyActivity.class,
                MyPointsActivity.class, MessageActivity.class, WebViewActivity.class, LoanActivity.class};
        Intent points = null;
        Intent messages = null;
        for (int position = 3; position < targets.length; position++) {
            grid.getOnItemClickListener().onItemClick(grid, null, position, position);
            Intent started = nextStarted(targets[position]);
            if (position == 5) {
                points = started;
            }
            if (position == 6) {
                messages = started;
            }
            if (position == 7) {
                assertTrue(started.getStringExtra("url").contains("myEvaluationResult?custInfoId=103&custId=3"));
            }
        }
        // 200 reloads the fund, 404 opens the Finance tab.
        server.state().find("accounts", "custId", "3").addProperty("availableBalance", 1234.0);
        shadowOf(activity).receiveResult(points, 200, null);
        waitFor(() -> text(R.id.totalMoney).startsWith("1234.00"));
        shadowOf(activity).receiveResult(messages, 404, null);
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_finance)).isChecked());
    }

    @Test
    public void inviteNeedsAnActivatedAccount() throws Exception {
        openAccountTab("zhangsan");
        AdapterView<?> grid = fragment.getView().findViewById(R.id.my_gridview);
        grid.getOnItemClickListener().onItemClick(grid, null, 3, 3);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        android.app.AlertDialog prompt = (android.app.AlertDialog) latest();
        assertEquals("为了保障您的邀请收益,请先激活存管账户", message(prompt));
    }
}
