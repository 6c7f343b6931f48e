/*
 * Tests the gesture lock screen by sending touch events to its pattern view. It covers setting a
 * gesture from the post-login reminder, unlocking a locked start, and three wrong gestures that
 * log the user out so the next login asks for a new gesture. Each test begins with a fresh
 * GestureDao singleton. draw is public and static so StartFingerprintActivityTest can reuse it.
 * startLockedProgram stores tag "0125" and a locked session before MainActivity is built, and
 * MainActivity's next started intent is what opens the lock screen. The tests sleep 600 ms after a
 * rejected pattern, and only then, before drawing again.
 */
package com.rendatra.setting.gesture;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.gesture.GestureDao;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.garlelor.falcon.login.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GesturePwdActivityTest extends AppTestBase {

    @Before
    public void freshGestureDatabase() {
        // The program's gesture database is a process-wide singleton; each test is a new install.
        ReflectionHelpers.setStaticField(GestureDao.class, "instance", null);
    }

    /**
     * Draws a pattern with the finger over the view's dots (ids 0-8, rows of three), at the
     * centres the view lays them out on: columns at 1.5, 3.5 and 5.5 sevenths of the width, rows
     * at 1, 3 and 5 sixths of the height.
     */
    public static void draw(View view, int... dots) throws InterruptedException {
        // Every event shares the down time t and is stamped 50 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        // The loop runs dots.length + 1 times: index 0 is ACTION_DOWN on the first dot, the middle
        // ones are ACTION_MOVE, and the extra last index repeats the final dot as ACTION_UP
        // through the Math.min clamp.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            // Width is divided by 7 in integers first; with width 700 and height 600, dot 5
            // (column 2, row 1) lands at x = 150 + 2*2*100 = 550 and y = 100 * (1 + 2) = 300.
            float x = 1.5f * (view.getWidth() / 7) + (dot % 3) * 2 * (view.getWidth() / 7);
            float y = (view.getHeight() / 6) * (1 + 2 * (dot / 3));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
        }
    }

    private static GesturePwdActivity open(Intent intent) {
        return Robolectric.buildActivity(GesturePwdActivity.class, intent).setup().get();
    }

    private static View pad(GesturePwdActivity activity) {
        return activity.findViewById(R.id.setting_gesture_pwd_gesture_view);
    }

    private static String tips(GesturePwdActivity activity) {
        return ((TextView) activity.findViewById(R.id.setting_gesture_pwd_tips_tv)).getText().toString();
    }

    private MainActivity startLockedProgram() throws Exception {
        logIn("zhangsan", "abc12345");
        UserStore.setGesturePwdEnabled(true);
        UserStore.setGesturePwdTag("0125");
        LoginManager.setUnlocked(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theReminderAfterLoginSetsAGestureDrawnTwice() throws Exception {
        logIn("zhangsan", "abc12345");
        WarnOpenGestureActivity reminder = Robolectric.buildActivity(WarnOpenGestureActivity.class).setup().get();
        reminder.findViewById(R.id.btn_open_now).performClick();
        GesturePwdActivity activity = open(shadowOf(reminder).getNextStartedActivity());
        // Two dots are refused with the setting_gesture_pwd_number tip, and nothing is stored.
        draw(pad(activity), 0, 1);
        assertEquals(activity.getString(R.string.setting_gesture_pwd_number), tips(activity));
        Thread.sleep(600);
        draw(pad(activity), 0, 1, 2, 5);
        // Four dots are taken as the first drawing, and the tip asks for it again.
        assertEquals(activity.getString(R.string.setting_gesture_pwd_drawing_again), tips(activity));
        // Drawing the same pattern again confirms it: the tag becomes "0125", the dot ids in
        // drawing order, and the screen finishes into MainActivity.
        draw(pad(activity), 0, 1, 2, 5);
        assertTrue(UserStore.isGesturePwdEnabled());
        assertEquals("0125", UserStore.getGesturePwdTag());
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void theProgramStartsLockedAndTheGestureUnlocksIt() throws Exception {
        MainActivity main = startLockedProgram();
        Intent lock = shadowOf(main).getNextStartedActivity();
        // A locked start opens the lock screen with gesture_status 888.
        assertEquals(888, lock.getIntExtra("gesture_status", 0));
        GesturePwdActivity activity = open(lock);
        draw(pad(activity), 0, 3, 6, 7);
        // The first wrong pattern shows the error tip formatted with 2 and leaves the session
        // locked.
        assertEquals(activity.getString(R.string.setting_gesture_pwd_validate_error, 2), tips(activity));
        assertFalse(LoginManager.isUnlocked());
        Thread.sleep(600);
        draw(pad(activity), 0, 1, 2, 5);
        assertTrue(LoginManager.isUnlocked());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeWrongGesturesLogOutAndTheNextLoginSetsANewGesture() throws Exception {
        GesturePwdActivity activity = open(shadowOf(startLockedProgram()).getNextStartedActivity());
        // After three wrong patterns a dialog appears, formatted with 3.
        for (int i = 0; i < 3; i++) {
            draw(pad(activity), 8, 7, 6, 3);
            Thread.sleep(600);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.gesture_try_finish_to_login, 3),
                ((TextView) dialog.findViewById(R.id.tv_error_content)).getText().toString());
        dialog.findViewById(R.id.btn_open_now).performClick();
        // Its button logs the user out and starts LoginActivity with gesture_reset true.
        assertFalse(LoginManager.isLoggedIn());
        Intent relogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("gesture_reset", false));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        // The login form comes back prefilled with the stored username, shown masked.
        assertEquals("138****5678", ((TextView) login.findViewById(R.id.username)).getText().toString());
        ((TextView) login.findViewById(R.id.password)).setText("abc12345");
        tap(login.findViewById(R.id.loginButton));
        waitFor(login::isFinishing);
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(GesturePwdActivity.class.getName(), reset.getComponent().getClassName());
        // After this login the screen finishes into GesturePwdActivity with gesture_status 666
        // rather than into MainActivity.
        assertEquals(666, reset.getIntExtra("gesture_status", 0));
    }
}
