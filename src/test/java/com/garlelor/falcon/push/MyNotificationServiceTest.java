/*
 * Checks MyNotificationService under Robolectric. push starts the service with a message JSON in
 * the UmengMsg extra, shown reads back what the shadow NotificationManager holds, and the tests
 * fire each notification's content and delete intents to see where they lead. The service's static
 * pendingMessage is watched as shared state: it is set while a notification is showing and must be
 * cleared once that notification is tapped or dismissed. The last test follows the app from its
 * start, through log-in and log-out, to a message delivered by PushAgent.
 */
package com.garlelor.falcon.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.login.LoginFragment;
import com.garlelor.falcon.login.LoginTest;
import com.garlelor.falcon.prefs.LoginManager;
import com.rendatra.ui.fragment.MoreTab;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyNotificationServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String title, String text) throws Exception {
        // The title doubles as the ticker, and the JSON goes into the UmengMsg extra as a string.
        JSONObject message = new JSONObject().put("title", title).put("text", text).put("ticker", title);
        Intent intent = new Intent(app, MyNotificationService.class).putExtra("UmengMsg", message.toString());
        // startCommand(0, 1) passes no flags and start id 1 and calls onStartCommand directly, so
        // the notification exists when push returns.
        Robolectric.buildService(MyNotificationService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> shown() {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return manager.getAllNotifications();
    }

    @Test
    public void aMessageShowsANotificationWhoseTapOpensTheApp() throws Exception {
        push("新标上线", "年化8%新标今日10点开抢");
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        assertEquals("新标上线", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("年化8%新标今日10点开抢", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping must open MainActivity and leave no pending message behind.
        shown.get(0).contentIntent.send();
        idleFor(50);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertNull(MyNotificationService.pendingMessage);
    }

    @Test
    public void aNewMessageReplacesTheShownOneAndDismissingItReachesTheReceiver() throws Exception {
        push("第一条", "一");
        push("第二条", "二");
        List<Notification> shown = shown();
        // The second push replaces the first instead of stacking, so one notification with the
        // newer title remains.
        assertEquals(1, shown.size());
        assertEquals("第二条", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(MyNotificationService.pendingMessage);

        // Dismissing fires deleteIntent, which must clear pendingMessage without opening any
        // activity.
        shown.get(0).deleteIntent.send();
        idleFor(50);
        assertNull(MyNotificationService.pendingMessage);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStartKeepsThePushTokenTheLogOutSendsAndPushedMessagesShow() throws Exception {
        // A push device token must already be stored when the test starts, before any log-in.
        assertFalse(LoginManager.getDeviceToken().isEmpty());

        // The log-in on the Account tab gives the server its record of this device for the user.
        MainActivity activity = MoreTab.open();
        activity.findViewById(R.id.tab_account).performClick();
        View form = LoginTest.fragment(activity, LoginFragment.class).getView();
        LoginTest.type(form, R.id.username, "zhangsan");
        LoginTest.type(form, R.id.password, "abc12345");
        tapView(form.findViewById(R.id.loginButton));
        // The device row for user id 1 shows that the log-in reached the server. Logging out
        // through the settings tab's exit button and its confirm dialog must remove that row,
        // leaving the devices table empty.
        waitFor(() -> deviceRowOf("1"));
        activity.findViewById(R.id.tab_setting).performClick();
        MoreTab.tap(activity, R.id.btn_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.state().table("devices").isEmpty());

        PushAgent.getInstance(app).deliver(new UMessage(new JSONObject().put("title", "新标上线").put("text", "今日10点开抢")));
        // A delivered message must start MyNotificationService. Robolectric only records that
        // start, so the test builds the service from the recorded intent itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyNotificationService.class, started).create().startCommand(0, 1);
        assertEquals(1, shown().size());
        shown().get(0).contentIntent.send();
        idleFor(50);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
