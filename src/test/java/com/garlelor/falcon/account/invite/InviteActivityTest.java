/*
 * Covers two invite screens for a logged-in user. InviteActivity forwards to WebViewActivity with
 * the invite page URL, which carries the user's custInfoId and custId, and then finishes.
 * InviteRecordActivity lists the invited friends with their mobile numbers masked.
 */
package com.garlelor.falcon.account.invite;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteActivityTest extends AppTestBase {

    @Test
    public void theInvitePageOpensForTheUser() throws Exception {
        logIn("wangwu", "abc12345");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The forward happens during setup, so the intent is already queued when setup returns.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("mobileWeb/inviteActivity?custInfoId=103&custId=3"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRecordsListTheInvitedFriendsMasked() throws Exception {
        logIn("wangwu", "abc12345");
        InviteRecordActivity activity = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // More than two rows shows the reply has filled the list; getView with a null convertView
        // builds a fresh row to read.
        waitFor(() -> list.getAdapter().getCount() > 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("小红", ((TextView) first.findViewById(R.id.nickname)).getText().toString());
        // The middle four digits of the mobile number show as stars, and the empty view stays
        // hidden while rows exist.
        assertEquals("136****4444", ((TextView) first.findViewById(R.id.mobile)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}
