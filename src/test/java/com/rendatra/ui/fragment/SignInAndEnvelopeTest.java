/*
 * Robolectric tests of the Account tab's daily sign-in and daily red envelope, against server
 * tables the tests fill beforehand. openAccountTab logs a user in and shows the tab; dialogs are
 * found by a view they contain through shownWith, or as the latest one. The sign-in tests seed six
 * earlier sign-ins this month and check that today's makes seven and brings the seventh-day
 * reward; a second sign-in on the same day is refused. The envelope tests go through openEnvelope
 * and check the dialog each server response code leads to.
 */
package com.rendatra.ui.fragment;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Account tab: the daily sign-in and the daily red envelope. */
public class SignInAndEnvelopeTest extends AccountTabTestBase {

    @Test
    public void signInCountsTheMonthsDaysAndRewardsTheSeventh() throws Exception {
        // Same format as the signDate column, so today's row can be told apart from the seeded
        // ones.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Adds six rows for the earliest days of the month, skipping today; if today is the 3rd,
        // the days are 1, 2, 4, 5, 6 and 7.
        for (int day = 1, added = 0; added < 6; day++) {
            // The first 8 characters are "yyyy-MM-", so every seeded date falls in this month;
            // %02d pads 5 to "05".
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
        // The count before today's sign-in.
        assertEquals("6", text(R.id.signNumber));
        click(R.id.sign);
        // A refresh still under way may write the new count first; the sign's own answer opens the dialog.
        waitFor(() -> shownWith(R.id.background) != null);
        assertEquals("今日已签到", text(R.id.sign));
        assertEquals("7", text(R.id.signNumber));
        Dialog reward = shownWith(R.id.background);
        ImageView background = reward.findViewById(R.id.background);
        // getCreatedFromResId shows which drawable the reward image was made from: the seventh-day
        // picture.
        assertEquals(R.drawable.sign_seven_days, shadowOf(background.getDrawable()).getCreatedFromResId());
        reward.findViewById(R.id.btn_close).performClick();
        // Closing the reward brings up a second dialog with the month's total.
        TextView days = shownWith(R.id.tv_sign_warn).findViewById(R.id.tv_sign_warn);
        assertEquals("本月已签到 7 天", days.getText().toString());
    }

    @Test
    public void aSecondSignInOnOneDayIsRefused() throws Exception {
        openAccountTab("zhangsan");
        // Signed meanwhile on another device.
        assertEquals(1, RetrofitClient.getApi().signIn("1", "101").execute().body().getSignInDays());
        click(R.id.sign);
        waitFor(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The refused tap must not add a row, so user 1 keeps exactly one.
        assertEquals(1, server.state().table("signIns").stream().filter(r -> r.get("custId").getAsString().equals("1")).count());
    }

    /** Opens the envelope and spins it; the dialog that follows. */
    private Dialog openEnvelope() throws Exception {
        click(R.id.openRedEnvelope);
        // The envelope dialog is recognised by its open button, so an earlier dialog still on
        // screen is not mistaken for it.
        waitFor(() -> latest() != null && latest().isShowing() && latest().findViewById(R.id.open) != null);
        Dialog envelope = latest();
        envelope.findViewById(R.id.open).performClick();
        // The outcome comes in a new dialog, and the envelope itself must close.
        waitFor(() -> latest() != envelope && latest().isShowing());
        assertFalse(envelope.isShowing());
        return latest();
    }

    @Test
    public void theEnvelopeAnswersByResponseCode() throws Exception {
        openAccountTab("wangwu");
        // With couponChance 0 a win is an amount; the last part sets it to 1 and gets a rate
        // coupon.
        server.state().table("bonusParameters").get(0).addProperty("couponChance", 0);
        // 2: this month's investments are below the threshold.
        Dialog investMore = openEnvelope();
        assertTrue(((TextView) investMore.findViewById(R.id.label1)).getText().toString().contains("5000"));
        investMore.findViewById(R.id.investImmediate).performClick();
        // The invest button switches the main activity to the finance tab.
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_finance)).isChecked());

        // 1: an amount, added to the balance; the ranking page opens from it.
        JsonObject investment = new JsonObject();
        investment.addProperty("custId", "3");
        investment.addProperty("amount", 6000.0);
        // A create time of now puts the 6000 in this month's investments, above the 5000
        // threshold.
        investment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.state().table("investments").add(investment);
        Dialog amount = openEnvelope();
        // The won amount is read from the server's bonus row, so the test need not know the random
        // draw.
        double won = server.state().table("bonuses").get(0).get("amount").getAsDouble();
        assertTrue(won >= 1 && won <= 20);
        // Two decimals with the yuan sign, so a win of 3.5 shows as "3.50元".
        assertEquals(String.format("%.2f元", won), ((TextView) amount.findViewById(R.id.redEnvelopeMoney)).getText().toString());
        // The win is added to user 3's available balance of 100000; the 0.001 margin absorbs
        // floating-point rounding.
        assertEquals(100000.0 + won, server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble(), 0.001);
        amount.findViewById(R.id.redEnvelopeRank).performClick();
        assertTrue(nextStarted(WebViewActivity.class).getStringExtra("url").endsWith("appActivity/appToBonusRanking"));
        amount.findViewById(R.id.btn_close).performClick();
        // Once today's envelope is opened, the button turns disabled.
        waitFor(() -> !fragment.getView().findViewById(R.id.openRedEnvelope).isEnabled());

        // 1 with prize type 16: a rate coupon, on another day.
        server.state().table("bonuses").get(0).addProperty("openDate", "2018-01-01");
        server.state().table("bonusParameters").get(0).addProperty("couponChance", 1);
        refreshTwice();
        // The button comes back only after the tab has reloaded the bonus state.
        waitFor(() -> fragment.getView().findViewById(R.id.openRedEnvelope).isEnabled());
        Dialog coupon = openEnvelope();
        // The coupon text ends with the name of the product type it applies to.
        assertTrue(((TextView) coupon.findViewById(R.id.tv_coupon_text)).getText().toString().endsWith("信e融"));
    }

    @Test
    public void theEnvelopeSendsAUserWithoutDepositoryAccountToOpenIt() throws Exception {
        // This user has no depository account, so the tab opens with an activation prompt.
        openAccountTab("zhangsan");
        // The prompt the tab shows this user, and the recharge gate, send to the activation.
        latest().findViewById(R.id.btn_jx_auth).performClick();
        // The activation page opens in its "add" mode.
        assertEquals("add", nextStarted(SafetyActivity.class).getStringExtra("mode"));
        click(R.id.recharge);
        // Recharge is also held back by the same prompt.
        assertNotNull(latest().findViewById(R.id.btn_jx_auth));
        // 3: the envelope.
        android.app.AlertDialog activate = (android.app.AlertDialog) openEnvelope();
        // Code 3 leads to a plain alert asking for the depository account to be activated.
        assertEquals("您未激活存管账户", message(activate));
        activate.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The click's activity start is let run before the queue is read.
        idleFor(100);
        assertEquals("add", nextStarted(SafetyActivity.class).getStringExtra("mode"));
    }
}
