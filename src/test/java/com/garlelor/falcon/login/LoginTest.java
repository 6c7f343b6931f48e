/*
 * Tests login through LoginFragment on the main screen's account tab and through LoginActivity,
 * against the test server. tap, fragment and type are shared with ForgotPasswordTest. What follows
 * a successful login depends on the server's firstHintStatus and the "type" extra the caller
 * passed. Detail pages get result 100, other callers go to MainActivity, and an unseen gesture
 * hint comes first. A wrong password or an offline user's first login leaves the user logged out.
 */
package com.garlelor.falcon.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;
import com.rendatra.ui.fragment.AccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** Taps a view as a user would, a second after the last tap (the app drops faster taps). */
    public static void tap(View view) {
        tapView(view);
    }

    /** The shown fragment of that class in the activity, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in the fragment manager's order; hidden or detached fragments of
        // the class are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The view must be a TextView or a subclass such as EditText, otherwise the cast fails.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private LoginActivity loginScreen(String type, String username, String password) {
        Intent intent = new Intent();
        // A null type launches LoginActivity with no "type" extra, like a plain start.
        if (type != null) {
            intent.putExtra("type", type);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        View root = login.findViewById(android.R.id.content);
        type(root, R.id.username, username);
        type(root, R.id.password, password);
        tap(login.findViewById(R.id.loginButton));
        return login;
    }

    @Test
    public void logInOnTheAccountTabShowsTheAccountPage() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_account).performClick();
        View form = fragment(main, LoginFragment.class).getView();
        // Logging in with the phone number still gives the account's username afterwards.
        type(form, R.id.username, "13812345678");
        type(form, R.id.password, "abc12345");
        tap(form.findViewById(R.id.loginButton));
        waitFor(() -> fragment(main, AccountFragment.class) != null);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("zhangsan", LoginManager.getUsername());
        // Waits until deviceRowOf from AppTestBase holds for "1" after the login.
        waitFor(() -> deviceRowOf("1"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheUserOut() throws Exception {
        final LoginActivity login = loginScreen(null, "zhangsan", "wrong999");
        // The server's answer and its toast come asynchronously.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void afterLoginTheFirstHintWarnsOtherwiseTheCallerOrMainScreenFollows() throws Exception {
        // A user who has not seen the gesture reminder gets it; the reminder reports itself shown.
        server.state().find("users", "username", "zhangsan").addProperty("firstHintStatus", "0");
        final LoginActivity first = loginScreen(null, "zhangsan", "abc12345");
        waitFor(first::isFinishing);
        Intent warn = shadowOf(first).getNextStartedActivity();
        assertEquals(WarnOpenGestureActivity.class.getName(), warn.getComponent().getClassName());
        WarnOpenGestureActivity reminder = Robolectric.buildActivity(WarnOpenGestureActivity.class, warn).setup().get();
        // Opening the reminder reports it as shown, so the server's flag turns to "1".
        waitFor(() -> "1".equals(server.state().find("users", "username", "zhangsan").get("firstHintStatus").getAsString()));
        reminder.findViewById(R.id.btn_after_do).performClick();
        assertEquals("register", shadowOf(reminder).getNextStartedActivity().getStringExtra("type"));

        // A product detail page that asked for the login gets result 100 back.
        final LoginActivity fromDetail = loginScreen("直投详情", "zhangsan", "abc12345");
        waitFor(fromDetail::isFinishing);
        assertEquals(100, shadowOf(fromDetail).getResultCode());
        // A detail caller gets only the result code; no screen is started.
        assertNull(shadowOf(fromDetail).getNextStartedActivity());

        // Any other caller ends on the main screen with its type.
        // (a web page's login goes back to the page instead: see WebViewActivityTest)
        final LoginActivity plain = loginScreen("re_login", "wangwu", "abc12345");
        waitFor(plain::isFinishing);
        Intent main = shadowOf(plain).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The caller's type is passed on to the main screen.
        assertEquals("re_login", main.getStringExtra("type"));
        // The device now receives the last user's messages only.
        waitFor(() -> deviceRowOf("3"));
    }

    @Test
    public void anOfflineUsersFirstLoginMustResetThePassword() throws Exception {
        final LoginActivity login = loginScreen(null, "lisi", "old12345");
        // The progress dialog is shown while the login call runs; the next dialog is the server's
        // reset prompt.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.offline_users_reset_password),
                shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
        assertFalse(LoginManager.isLoggedIn());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(20);
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
