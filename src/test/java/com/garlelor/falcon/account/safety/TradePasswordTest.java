/*
 * Covers the trade password that is set on the bank's page, first set and then reset. For setting,
 * user 1 is made bank-verified with a bind-card mobile. The overview's password row then loads the
 * bank HTML into the password fragment's web view, and withdrawPwStatus changes only when a
 * submission succeeds. For resetting, user 3 must first pass an SMS form sent to the reserved
 * mobile; a wrong code is refused before the bank page is loaded.
 */
package com.garlelor.falcon.account.safety;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.fragments.AccountPWMobileFragment;
import com.garlelor.falcon.account.safety.fragments.AccountPasswordFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradePasswordTest extends SafetyTestSupport {

    /** The bank page the password screen's web view was given. */
    private String bankPage(final SafetyActivity activity) throws Exception {
        // Returns the HTML most recently loaded into the web view, but only once the password
        // fragment is current and the web view has data; reading earlier would find no data.
        waitFor(() -> current(activity) instanceof AccountPasswordFragment
                && shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadData() != null);
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadData().data;
    }

    @Test
    public void settingTheTradePasswordOnTheBankPage() throws Exception {
        JsonObject zhangsan = server.state().find("users", "id", "1");
        zhangsan.addProperty("bankVerify", 1);
        zhangsan.addProperty("bankAccount", "6222020000000000018");
        zhangsan.addProperty("bindCardMobile", "13812345678");
        logIn("zhangsan", "abc12345");
        SafetyActivity activity = openOverview();
        // Before submitting, the status reads "未设置" (not set).
        assertEquals("未设置", text(activity, R.id.activationPasswordStatus));
        tap(activity.findViewById(R.id.line3));
        String html = bankPage(activity);

        // A password the bank refuses leaves it unset; a good one sets it.
        assertTrue(submitBankPage(html, "password", "12ab").endsWith("operationFail.jsp"));
        assertEquals("0", zhangsan.get("withdrawPwStatus").getAsString());
        assertTrue(submitBankPage(html, "password", "135790").endsWith("operationSuccess.jsp"));
        assertEquals("1", zhangsan.get("withdrawPwStatus").getAsString());

        tap(activity.findViewById(R.id.toolbar_back));
        Intent back = shadowOf(activity).getNextStartedActivity();
        final SafetyActivity overview = open(back);
        ((android.widget.TextView) overview.findViewById(R.id.activationStatus)).setText("");
        waitFor(() -> "已激活".equals(text(overview, R.id.activationStatus)));
        assertEquals("已设置", text(overview, R.id.activationPasswordStatus));
    }

    @Test
    public void resettingItNeedsTheBankSmsCode() throws Exception {
        logIn("wangwu", "abc12345");
        final SafetyActivity activity = openOverview();
        tap(activity.findViewById(R.id.line3));
        waitFor(() -> current(activity) instanceof AccountPWMobileFragment);
        View form = current(activity).getView();
        assertEquals("修改存管账户密码", text(activity, R.id.toolbar_title));
        // The phone field is filled in with the reserved mobile.
        assertEquals("13700001111", text(activity, R.id.et_phone));
        solveCaptcha(form);
        tap(form.findViewById(R.id.tv_sms_code));
        waitFor(() -> server.state().smsCode("13700001111") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        String code = server.state().smsCode("13700001111");
        // Types a code sure to differ from the one issued: 000001 if the server sent 000000,
        // otherwise 000000.
        type(form, R.id.et_sms_code, code.equals("000000") ? "000001" : "000000");
        tap(form.findViewById(R.id.nextButton1));
        // The "短信验证码错误" refusal leaves the form in place, so the right code can be typed again in
        // the same field.
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(form, R.id.et_sms_code, code);
        tap(form.findViewById(R.id.nextButton1));
        String html = bankPage(activity);
        assertTrue(submitBankPage(html, "password", "246810").endsWith("operationSuccess.jsp"));
        // The server keeps the new password in the tradePassword field of user 3.
        assertEquals("246810", server.state().find("users", "id", "3").get("tradePassword").getAsString());
    }
}
