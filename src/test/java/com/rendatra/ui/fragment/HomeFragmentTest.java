/*
 * Starts the main activity against the test server and checks the home list. It shows a header
 * with the banner and its links, then one card per section built from the server's products, plans
 * and listings. The tests tap cards into the Finance tab's pages, pull to refresh after the
 * server's state changes, and try an unreachable server, an empty banner list and a sharing
 * banner. The @Before method first cuts the state down to named seed rows. start() then waits
 * until every row is laid out, so the cards can be read as joined text.
 */
package com.rendatra.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.widget.banner.FalconBanner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row of the home page is laid out. */
@Config(qualifiers = "h1500dp")
public class HomeFragmentTest extends AppTestBase {

    /** The home cards are checked against the market's shared seed rows alone. */
    @Before
    public void keepTheSharedMarket() {
        keepOnly("products", "id", "P1", "P2", "P3", "P4", "P5");
        keepOnly("fixedPlans", "id", "F1", "F2");
        keepOnly("listings", "saleId", "S1");
    }

    /**
     * Removes through the iterator, so the table can shrink while it is walked; rows whose field
     * is not among the ids are dropped.
     */
    private void keepOnly(String table, String field, String... ids) {
        java.util.List<String> keep = Arrays.asList(ids);
        java.util.Iterator<JsonObject> rows = server.state().table(table).iterator();
        while (rows.hasNext()) {
            if (!keep.contains(rows.next().get(field).getAsString())) {
                rows.remove();
            }
        }
    }

    /**
     * Each constant holds one card's texts in the order cards() reads them, joined by "|".
     */
    private static final String FIXED_CARD = "1000元起投|8.00 ~ 10.50%|6~12个月|锁定期3~6个月";
    private static final String TYPE2_CARD = "收益稳定|预期年化收益率|9.50 ~ 10.00%|6 ~ 12个月";
    private static final String TYPE3_CARD = "快速回款|日利率|0.03 ~ 0.03%|3 ~ 3天";

    private MainActivity activity;
    private RecyclerView list;

    private void start() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.recyclerView);
        // Waits until there is more than the header and every adapter item has a child view, which
        // the tall screen makes possible.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() == list.getAdapter().getItemCount());
    }

    /** The texts of the cards (rows after the header), each as "feature|label|rate|period...". */
    private List<String> cards() {
        List<String> cards = new ArrayList<>();
        // Starts at 1 to skip the header row; a card adds only the texts of the ids it holds.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int id : new int[]{R.id.product_feature, R.id.tv_rate, R.id.income_rate, R.id.cell1_text,
                    R.id.deadline, R.id.transfer_limit_label, R.id.cell3_text}) {
                TextView view = row.findViewById(id);
                if (view != null) text.append(text.length() > 0 ? "|" : "").append(view.getText());
            }
            cards.add(text.toString());
        }
        return cards;
    }

    private FalconBanner banner() {
        return list.getChildAt(0).findViewById(R.id.convenientBanner);
    }

    private ViewPager bannerPages() {
        return (ViewPager) banner().getChildAt(0);
    }

    /** The indicator dots under the banner: one per banner when there are several. */
    private int dots() {
        // The banner's second child holds the dots, and its first is the page pager.
        return ((ViewGroup) banner().getChildAt(1)).getChildCount();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homePageShowsTheServersSectionsAndOpensTheirPages() throws Exception {
        start();
        assertEquals(2, dots());
        // Two dots for two banners, then four cards in this order.
        assertEquals(Arrays.asList(FIXED_CARD, TYPE2_CARD, TYPE3_CARD, "9.50 ~ 9.50%|剩余4期"), cards());

        // Each card tap selects the Finance tab, main pager item 1. After the pager settles, it
        // also selects the card's own inner page: 1, 0 or 2.
        list.getChildAt(3).performClick(); // productType 3: the Finance tab's direct products
        ViewPager tabs = activity.findViewById(R.id.main_pager);
        assertEquals(1, tabs.getCurrentItem());
        idleFor(500);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.finance_pager)).getCurrentItem());
        list.getChildAt(1).performClick(); // the fixed-plan card
        idleFor(500);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.finance_pager)).getCurrentItem());
        list.getChildAt(4).performClick(); // the transfer card
        idleFor(500);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.finance_pager)).getCurrentItem());

        list.getChildAt(0).findViewById(R.id.tv_home_safe).performClick();
        Intent safety = nextStarted();
        assertEquals(WebViewActivity.class.getName(), safety.getComponent().getClassName());
        assertTrue(safety.getStringExtra("url").endsWith("/appIndex/securityPage"));
        list.getChildAt(0).findViewById(R.id.tv_home_sub_info).performClick();
        Intent info = nextStarted();
        assertEquals("info_show", info.getStringExtra("type"));
        assertTrue(info.getStringExtra("url").contains("mobileInforDis"));
    }

    @Test
    public void pullToRefreshReloadsTheChangedState() throws Exception {
        start();
        // Changes product P4, listing S1, every fixed plan and banner home-B3 in the server's
        // state, so the reload must show different sections.
        server.state().find("products", "id", "P4").addProperty("tradeStatus", 0);
        server.state().find("listings", "saleId", "S1").addProperty("status", 2);
        for (JsonObject plan : server.state().table("fixedPlans")) plan.addProperty("tradeStatus", 2);
        server.state().find("banners", "id", "home-B3").addProperty("status", 1);
        // A pull while the first load still spins is ignored, as it is for a user.
        waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());

        pull(activity.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getChildCount() == 4);
        // After the reload the fixed-plan and transfer cards are gone, a weekly card appears and a
        // third banner adds a dot.
        assertEquals(Arrays.asList(TYPE2_CARD, TYPE3_CARD, "每周回款|预期年化收益率|8.00 ~ 8.00%|1 / 1周"), cards());
        assertEquals(3, dots());
        waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());
        // The third card is now the productType 4 card, and it also opens the Finance tab.
        list.getChildAt(3).performClick(); // productType 4: the Finance tab's direct products
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void anUnreachableServerIsToldAndStopsTheSpinner() throws Exception {
        // Stopped before the activity starts, so the first load itself fails: a network-error
        // toast shows, then the spinner stops.
        server.stop();
        activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.abnormal_network_access), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void anEmptyBannerListShowsThePlaceholderBanner() throws Exception {
        server.state().table("banners").clear();
        start();
        // With no banners the pager keeps one placeholder page and shows no dots; the header and
        // four cards still make 5 rows.
        assertEquals(1, bannerPages().getAdapter().getCount());
        assertEquals(0, dots());
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void aSharingBannerOpensItsPageWithTheUsersParametersAndShares() throws Exception {
        logIn("wangwu", "abc12345");
        start();
        // The logged-in user's custInfoId 103 and custId 3 are added to the banner's link, along
        // with the evaluation flag and the app version.
        bannerPages().getChildAt(0).performClick(); // the first banner: share, login needed
        Intent intent = nextStarted();
        assertEquals("https://www.lender.example/mobileWeb/inviteActivity?custInfoId=103&custId=3&evaluationFlag=2&version=2.6.4",
                intent.getStringExtra("url"));
        assertEquals(1, intent.getIntExtra("needLogin", 0));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        assertEquals("邀请记录", ((TextView) page.findViewById(R.id.toolbar_right_text)).getText().toString());

        // Returning true means the page handles the link itself: it opens a share board, and
        // picking its first choice toasts success.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://www.lender.example/mobileWeb/chooselove.html"));
        android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信", board.getListView().getAdapter().getItem(0));
        shadowOf(board).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Drags the list down well past the refresh distance, as a finger would. */
    /**
     * Pulls down from the first card. The banner above it turns a page every two seconds of the
     * program's time, and a turn never ends where nothing is drawn: a touch that lands on a
     * turning banner is kept by it and never reaches the list.
     */
    private void pull(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Lands 10 px into the first card, below the banner.
        int top = list.getChildAt(1).getTop() + 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, top, 0));
        // Moves in 40 px steps from 10 to 770, each stamped y ms after the down, then lifts at
        // 800, far past the refresh distance.
        for (int y = 10; y <= 800; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, top + y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, top + 800, 0));
        // Robolectric draws nothing, so the spinner's animation never reports its end to the
        // spinner view: report it as a drawn frame would.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        // mCircleView is a private field of SwipeRefreshLayout; reflection reaches it and View's
        // hidden onAnimationEnd.
        spinner.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Waits 500 ms so the spinner's animation has run before its end is reported.
        idleFor(500);
        animationEnd.invoke(spinner.get(view));
    }
}
