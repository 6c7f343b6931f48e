/*
 * Opens LoanActivity once for a user with six seeded loans and once for a user with none. The
 * first test reads each row's status label in order and taps rows to see which ones start a
 * contract page. The second taps the hotline button on the empty view and checks the call
 * confirmation.
 */
package com.garlelor.falcon.account.loan;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanActivityTest extends AppTestBase {

    @Test
    public void listsTheLoansWithTheirStatusAndOpensAContract() throws Exception {
        logIn("wangwu", "abc12345");
        LoanActivity activity = Robolectric.buildActivity(LoanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Reads the activity's orders field, so the wait ends once the reply is stored rather than
        // once rows are drawn.
        waitFor(() -> activity.orders.size() == 6);
        // Exact specs give the list a fixed 1080 by 4000 box, so findViewHolderForAdapterPosition
        // returns a holder for each of the six rows; before a layout it returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String[] labels = {"满标", "交易成功", "满标", "流标", "进入还款", "交易中"};
        for (int i = 0; i < labels.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.orderStatus)).getText().toString());
        }
        // A loan in repayment opens its contract; a failed one opens nothing.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent contract = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), contract.getComponent().getClassName());
        // The contract URL ends with the loan's order id as its query.
        assertTrue(contract.getStringExtra("url").endsWith("getContract?orderId=account-L2"));
    }

    @Test
    public void withoutLoansTheHotlineIsOffered() throws Exception {
        logIn("zhangsan", "abc12345");
        LoanActivity activity = Robolectric.buildActivity(LoanActivity.class).setup().get();
        // A visible empty view marks an answered request that returned no loans.
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.callNumber).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is the prompt followed by the telephone string resource.
        assertEquals("确定拨打尊贵VIP热线：" + activity.getString(R.string.telephone),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
