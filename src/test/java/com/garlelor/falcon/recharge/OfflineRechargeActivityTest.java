/*
 * Checks that the offline recharge screen, for a logged-in user, loads the company's receiving
 * account and bank branch, and that its copy button puts the account number on the clipboard with
 * a toast.
 */
package com.garlelor.falcon.recharge;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class OfflineRechargeActivityTest extends AppTestBase {

    @Test
    public void showsTheCompanyAccountAndCopiesItsNumber() throws Exception {
        logIn("wangwu", "abc12345");
        final OfflineRechargeActivity activity = Robolectric.buildActivity(OfflineRechargeActivity.class).setup().get();
        // The account text arrives after a request, so the test waits for it before comparing the
        // branch.
        waitFor(() -> "791901890610588".equals(((TextView) activity.findViewById(R.id.tv_receiveAccount)).getText().toString()));
        assertEquals("江西银行南昌分行", ((TextView) activity.findViewById(R.id.tv_receive_address)).getText().toString());
        activity.findViewById(R.id.copyText).performClick();
        assertEquals("复制账号成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("791901890610588", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
