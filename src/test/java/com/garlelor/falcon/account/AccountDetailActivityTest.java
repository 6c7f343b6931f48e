/*
 * Seeds one user's holdings and frozen balance in the fake server's tables and opens
 * AccountDetailActivity logged in as that user. It waits for the figures to leave their
 * placeholder, then checks the three totals and the tip dialog behind the received-interest label.
 */
package com.garlelor.falcon.account;

import android.app.Dialog;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class AccountDetailActivityTest extends AppTestBase {

    private static String text(AccountDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFundAndItsTips() throws Exception {
        // wangwu holds only I1 (10000 at 9.5% for 6 months); other areas' seeds add holdings.
        server.state().table("investments").removeIf(row -> row.get("custId").getAsString().equals("3")
                && !row.get("id").getAsString().equals("I1"));
        // The frozen part of the balance goes into the total-assets figure, as the comment below
        // states.
        server.state().find("accounts", "custId", "3").addProperty("blockedBalance", "500.00");
        logIn("wangwu", "abc12345");
        AccountDetailActivity activity = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        // Total assets: the balance with its frozen part, plus the principal and interest to come.
        waitFor(() -> !text(activity, R.id.tv_total_loan_money).equals(activity.getString(R.string.a6_amount_placeholder)));
        assertEquals("110975.00", text(activity, R.id.tv_total_assets));
        assertEquals("60000.00", text(activity, R.id.tv_total_loan_money));
        assertEquals("475.00", text(activity, R.id.tv_instead_interest));
        activity.findViewById(R.id.tvInterestReceived).performClick();
        // getLatestDialog finds the tip without any reference from the activity.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("出借人在云帆金服投资所得的实际利息收益之和",
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
    }
}
