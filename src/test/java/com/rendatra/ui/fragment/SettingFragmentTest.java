/*
 * Robolectric tests of the main activity's More tab, opened and tapped through MoreTab. The
 * log-out test puts a device token in the app's preferences and a matching row in the server's
 * devices table. Confirming log-out must then remove that row, the stored user and the cache, and
 * return to the first page of the main pager. The other tests check that the log-out button is
 * hidden when nobody is logged in, and that the help and about rows start their pages.
 */
package com.rendatra.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.help.HelpActivity;
import com.garlelor.falcon.prefs.CacheManager;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.setting.AboutBellActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingFragmentTest extends AppTestBase {

    @Test
    public void logOutUnregistersTheDeviceClearsTheSessionAndShowsTheHomeTab() throws Exception {
        logIn("zhangsan", "abc12345");
        // The push service's token of this device, and the server's record of it for user 1.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("falcon_login", Context.MODE_PRIVATE)
                .edit().putString("device_token", "token-b4").apply();
        JsonObject device = new JsonObject();
        device.addProperty("custId", "1");
        device.addProperty("deviceToken", "token-b4");
        // The row matches the stored token and user 1, so unregistering this device must delete
        // it.
        server.state().table("devices").add(device);

        MainActivity activity = MoreTab.open();
        View exit = activity.findViewById(R.id.btn_exit);
        // The button shows because the test logged in first.
        assertEquals(View.VISIBLE, exit.getVisibility());
        MoreTab.tap(activity, R.id.btn_exit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tap only opens a confirmation; nothing is logged out until its positive button is
        // pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Log-out completes asynchronously, so its effects are checked only after the login state
        // has changed.
        waitFor(() -> !LoginManager.isLoggedIn());
        assertTrue(server.state().table("devices").isEmpty());
        assertNull(UserStore.getUser());
        assertTrue(CacheManager.getSharedPreferences().getAll().isEmpty());
        // Page 0 of the main pager is the home tab.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        assertTrue(exit.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theLogOutButtonShowsOnlyWhileLoggedIn() {
        MainActivity activity = MoreTab.open();
        // Without a login the button must not be shown; isShown also fails when a parent of the
        // button is hidden.
        assertFalse(activity.findViewById(R.id.btn_exit).isShown());
    }

    @Test
    public void helpOpensTheHelpCentrePage() throws Exception {
        MainActivity activity = MoreTab.open();
        MoreTab.tap(activity, R.id.ll_help_center);
        // getNextStartedActivity takes the intent from the activity's queue of started activities,
        // so it can be checked and used once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // Only the path's ending is checked, so the server's host and port do not matter.
        assertTrue(shadowOf((android.webkit.WebView) help.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("/help/mobileWebHelpCenter.jsp"));
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        MainActivity activity = MoreTab.open();
        MoreTab.tap(activity, R.id.aboutBell);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AboutBellActivity about = Robolectric.buildActivity(AboutBellActivity.class, intent).setup().get();
        assertEquals("关于贝尔", ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());
        // The version line is compared whole, with its label and full-width colon.
        assertEquals("版本号：2.6.4", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
