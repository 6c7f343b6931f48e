/*
 * Pages through MessageActivity as a user with twelve messages and as a user with none. The list
 * sits in a HeaderViewListAdapter, so row counts come from the wrapped adapter, and the load-more
 * trigger is the wrapper's last view. The message flag in the account-fund reply is read before
 * and after, to show that listing the messages marks them read.
 */
package com.garlelor.falcon.account.message;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.message.MessageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppTestBase {

    private static int rows(ListView list) {
        // Counts only data rows, because the wrapper's own count also includes its header and
        // footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void pagesThroughTheMessagesAndReadsThem() throws Exception {
        logIn("wangwu", "abc12345");
        assertEquals("1", RetrofitClient.getApi().getAccountFund("3", "6212260000000000001").execute().body().getHaveMeaasge());
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The first page holds ten of the twelve messages; the footer tap loads the remaining two.
        waitFor(() -> rows(list) == 10);
        // Newest first; the two newest were unread.
        MessageInfo first = (MessageInfo) list.getAdapter().getItem(0);
        assertEquals("回款通知 12", first.getTitle());
        assertEquals("0", first.getStatus());

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position of the wrapper is the footer view, and clicking it asks for the next
        // page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list) == 12);

        // Listed messages are read: the account's message badge is gone.
        assertEquals("0", RetrofitClient.getApi().getAccountFund("3", "6212260000000000001").execute().body().getHaveMeaasge());
        activity.onBackPressed();
        assertEquals(200, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyListShowsNoRowsAndNoMoreToLoad() throws Exception {
        logIn("zhangsan", "abc12345");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // With no rows to wait for, the test idles for a fixed time, then checks that a footer tap
        // adds nothing.
        idleFor(1500);
        assertEquals(0, rows(list));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        idleFor(500);
        assertEquals(0, rows(list));
    }
}
