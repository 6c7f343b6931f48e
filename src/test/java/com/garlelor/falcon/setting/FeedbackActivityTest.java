/*
 * Tests FeedbackActivity, opened from the More tab for a logged-in user. A submitted text must be
 * stored by the server in its feedbacks table and close the screen. An empty text or a server
 * refusal must leave the screen open with a toast.
 */
package com.garlelor.falcon.setting;

import android.content.Intent;
import android.widget.EditText;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.google.gson.JsonObject;
import com.rendatra.ui.fragment.MoreTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTestBase {

    private FeedbackActivity openFeedback() throws Exception {
        MainActivity activity = MoreTab.open();
        MoreTab.tap(activity, R.id.feedback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void theFeedbackReachesTheServerWhichKeepsIt() throws Exception {
        logIn("zhangsan", "abc12345");
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_submit).performClick();

        // Finishing is the sign the server accepted the text. The stored row must carry the
        // logged-in user's id 1 and the exact content.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> kept = server.state().table("feedbacks");
        assertEquals(1, kept.size());
        assertEquals("1", kept.get(0).get("custId").getAsString());
        assertEquals("希望增加夜间模式", kept.get(0).get("content").getAsString());
    }

    @Test
    public void anEmptyTextIsRefusedAndAServerRefusalKeepsTheScreen() throws Exception {
        logIn("zhangsan", "abc12345");
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
        // The empty-text toast is checked at once. idleFor(300) then gives any stray request time
        // to land before the table is checked for emptiness.
        idleFor(300);
        assertTrue(server.state().table("feedbacks").isEmpty());

        // The user is gone from the server: its refusal is shown and the screen stays.
        server.state().table("users").remove(server.state().find("users", "id", "1"));
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("还在吗");
        feedback.findViewById(R.id.btn_submit).performClick();
        // This refusal arrives with the server's reply, so its toast is awaited before checking
        // that the screen has not finished and nothing was stored.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(server.state().table("feedbacks").isEmpty());
    }
}
