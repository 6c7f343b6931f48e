/*
 * Exercises the three pages of RedPacketActivity: red packets, vouchers and rate coupons, each a
 * fragment with its own RecyclerView found by fragment class. Receiving a red packet changes the
 * packet's status and the account balance on the fake server and shows a dialog. Using a voucher
 * finishes with 400 and using a coupon finishes with 404. The last test passes those two codes to
 * AccountFragment's onActivityResult and checks which finance tab MainActivity shows for each.
 */
package com.garlelor.falcon.account.redpacket;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.redpacket.fragments.MyExperienceMoneyFragment;
import com.garlelor.falcon.account.redpacket.fragments.MyRedPacketFragment;
import com.garlelor.falcon.account.redpacket.fragments.RedPacketListFragment;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedPacketActivityTest extends AppTestBase {

    private RedPacketActivity open() {
        return Robolectric.buildActivity(RedPacketActivity.class).setup().get();
    }

    private RecyclerView list(RedPacketActivity activity, Class<? extends Fragment> page) {
        // Returns the first fragment of the given class; getView is read at once, which works
        // because setup has already created the pages.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The list's row views once it holds that many rows (the loading footer aside). */
    private View row(final RecyclerView list, final int count, int index) throws Exception {
        // Asks for at least count rows, since a loading footer can add one more, then lays out a
        // 1080 by 4000 box so the holder at index exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void receivingARedPacketPaysItIntoTheAccount() throws Exception {
        logIn("wangwu", "abc12345");
        RedPacketActivity activity = open();
        RecyclerView list = list(activity, MyRedPacketFragment.class);
        View first = row(list, 2, 0);
        // The seeded packet is 8.88 and not yet claimed; the second row is already used.
        assertEquals("¥8.88", text(first, R.id.amount));
        assertEquals("立即领取", text(first, R.id.use));
        assertEquals("已使用", text(row(list, 2, 1), R.id.use));

        // The list reloads through a pull-to-refresh, which waits for the first one to close.
        waitFor(() -> atRest((PtrFrameLayout) list.getParent()));
        // line1 is the tap target inside a row.
        first.findViewById(R.id.line1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得8.88元红包", ((TextView) dialog.findViewById(R.id.amount)).getText().toString());
        // After receiving, packet safety-r1 has status 2, and the balance rises by 8.88 to
        // 100008.88, checked to within 0.001.
        assertEquals("2", server.state().find("virtualMoneys", "id", "safety-r1").get("status").getAsString());
        assertEquals(100008.88, server.state().find("accounts", "custId", "3").get("availableBalance").getAsDouble(), 0.001);

        // The list reloads after the dialog: the packet is used now, and a second try is refused.
        dialog.findViewById(R.id.background).performClick();
        // row is called again on each check because the reload binds new holders, so the earlier
        // view reference can be stale.
        waitFor(() -> "已使用".equals(text(row(list, 2, 0), R.id.use)));
        row(list, 2, 0).findViewById(R.id.line1).performClick();
        // A second tap on the used packet shows a toast, not a dialog.
        waitFor(() -> "该红包已领取".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRedPacketNeedsAnActivatedDepositoryAccount() throws Exception {
        logIn("zhangsan", "abc12345");
        RedPacketActivity activity = open();
        View first = row(list(activity, MyRedPacketFragment.class), 1, 0);
        first.findViewById(R.id.line1).performClick();
        // Without an activated account the tap shows a toast, and packet safety-r3 keeps status 1.
        waitFor(() -> "请先激活存管账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.state().find("virtualMoneys", "id", "safety-r3").get("status").getAsString());
    }

    @Test
    public void usingAVoucherHandsBack400() throws Exception {
        logIn("wangwu", "abc12345");
        RedPacketActivity activity = open();
        RecyclerView list = list(activity, RedPacketListFragment.class);
        View usable = row(list, 2, 0);
        assertEquals("立即使用", text(usable, R.id.use));
        assertEquals("使用期限:2026/01/01-2030/12/31", text(usable, R.id.expireTime));
        // The first voucher is usable within the dates shown; the second row is expired.
        assertEquals("已过期", text(row(list, 2, 1), R.id.use));
        usable.findViewById(R.id.line1).performClick();
        // Using a voucher finishes the screen and hands 400 to the caller.
        assertTrue(activity.isFinishing());
        assertEquals(400, shadowOf(activity).getResultCode());
    }

    @Test
    public void usingARateCouponHandsBack404() throws Exception {
        logIn("wangwu", "abc12345");
        RedPacketActivity activity = open();
        RecyclerView list = list(activity, MyExperienceMoneyFragment.class);
        View used = row(list, 2, 1);
        assertEquals("已使用", text(used, R.id.tv_usage));
        // Tapping a used coupon leaves the screen open; only the usable coupon at row 0 finishes
        // it with 404.
        used.performClick();
        assertTrue(!activity.isFinishing());
        View usable = row(list, 2, 0);
        assertEquals("红色年化加息券", text(usable, R.id.tv_coupon_type));
        assertEquals("1.50", text(usable, R.id.tv_count));
        usable.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(404, shadowOf(activity).getResultCode());
    }

    @Test
    public void theAccountTabOpensTheFinancePageTheResultNames() throws Exception {
        logIn("wangwu", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_account).performClick();
        idleFor(100);
        Fragment account = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The loop keeps the last AccountFragment found after the account tab is shown.
            if (fragment instanceof com.rendatra.ui.fragment.AccountFragment) {
                account = fragment;
            }
        }
        ViewPager tabs = main.findViewById(R.id.main_pager);
        // Request code 100 with result 400 moves the main pager to page 1 and the finance pager to
        // page 1; result 404 leaves the main pager on 1 and moves the finance pager to 0.
        account.onActivityResult(100, 400, null);
        idleFor(500);
        assertEquals(1, tabs.getCurrentItem());
        ViewPager finance = main.findViewById(R.id.finance_pager);
        assertEquals(1, finance.getCurrentItem());
        // The account tab is tapped again so the second result is passed while the account page is
        // showing.
        main.findViewById(R.id.tab_account).performClick();
        account.onActivityResult(100, 404, null);
        idleFor(500);
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(0, finance.getCurrentItem());
    }
}
