/*
 * Checks that the safety overview fills each status row from the server for two accounts. The
 * first is the activated user 3, for whom every row reads activated, set or bound and the signing
 * rows complete. The second is user 1, whose only bound item is the mobile. openOverview waits for
 * the activation status to be written, so the rows are read after that point.
 */
package com.garlelor.falcon.account.safety;

import android.view.View;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.fragments.SafetyFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SafetyOverviewTest extends SafetyTestSupport {

    @Test
    public void eachRowShowsTheServersState() throws Exception {
        logIn("wangwu", "abc12345");
        SafetyActivity verified = openOverview();
        assertTrue(current(verified) instanceof SafetyFragment);
        assertEquals("账户安全", text(verified, R.id.toolbar_title));
        assertEquals("已激活", text(verified, R.id.activationStatus));
        assertEquals("已绑定", text(verified, R.id.tv_bank_mobile_status));
        assertEquals("已设置", text(verified, R.id.activationPasswordStatus));
        assertEquals("已绑定", text(verified, R.id.mobileStatus));
        assertEquals("已绑定", text(verified, R.id.emailStatus));
        assertEquals(verified.getString(R.string.sign_complete), text(verified, R.id.credit_sign_status));
        assertEquals(verified.getString(R.string.sign_complete), text(verified, R.id.tender_sign_status));
        assertEquals(verified.getString(R.string.sign_complete), text(verified, R.id.payment_status));
        // For the activated account the ll_binding_bank_status row is hidden.
        assertEquals(View.GONE, verified.findViewById(R.id.ll_binding_bank_status).getVisibility());

        // Logging in as the other user and opening a fresh overview reads the second account's
        // state.
        logIn("zhangsan", "abc12345");
        SafetyActivity plain = openOverview();
        assertEquals("未激活", text(plain, R.id.activationStatus));
        assertEquals("未绑定", text(plain, R.id.tv_bank_mobile_status));
        assertEquals("未设置", text(plain, R.id.activationPasswordStatus));
        assertEquals("已绑定", text(plain, R.id.mobileStatus));
        assertEquals("未绑定", text(plain, R.id.emailStatus));
        assertEquals(plain.getString(R.string.unsign_status), text(plain, R.id.tender_sign_status));
        assertEquals(plain.getString(R.string.unsign_status), text(plain, R.id.payment_status));
    }
}
