/*
 * Drives NotificationSettingsActivity against the test server's state and UserStore to check what
 * each switch changes. The email notice switch writes a status back to the server, and the
 * gesture-track switch writes to UserStore. Turning the gesture or fingerprint lock off needs the
 * login password typed into a dialog first. Every test goes through open, which logs in as wangwu
 * and enables the gesture lock (and, if asked, fingerprint) before the activity is built. It then
 * waits for the notice switch to load as checked, so assertions start from a settled screen.
 */
package com.garlelor.falcon.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.R;
import com.garlelor.falcon.gesture.GestureDao;
import com.garlelor.falcon.prefs.UserStore;
import com.rendatra.setting.gesture.GesturePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationSettingsActivityTest extends AppTestBase {

    /**
     * Reads the status field of customer 3's emailSettings row straight from server state, so the
     * test sees what the switch sent rather than what the screen shows.
     */
    private String emailStatus() {
        return server.state().find("emailSettings", "custId", "3").get("status").getAsString();
    }

    private NotificationSettingsActivity open() throws Exception {
        return open(false);
    }

    /**
     * The UserStore flags are written after logIn and before the activity is built, because the
     * screen reads them on setup: with fingerprintOn the fingerprint switch starts checked,
     * otherwise unchecked.
     */
    private NotificationSettingsActivity open(boolean fingerprintOn) throws Exception {
        logIn("wangwu", "abc12345");
        UserStore.setGesturePwdEnabled(true);
        if (fingerprintOn) {
            UserStore.setFingerPrintEnabled(true);
        }
        final NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        final CompoundButton notice = activity.findViewById(R.id.switchNotice);
        // The notice switch turns checked only once the email settings have loaded, so waiting on
        // it keeps later clicks from racing that load.
        waitFor(() -> notice.isChecked());
        return activity;
    }

    @Test
    public void emailNoticeTrackAndModifyGesture() throws Exception {
        NotificationSettingsActivity activity = open();
        ((CompoundButton) activity.findViewById(R.id.switchNotice)).setChecked(false);
        // Switching the notice off reaches the server asynchronously, so the test polls until the
        // stored status becomes "0".
        waitFor(() -> "0".equals(emailStatus()));

        assertTrue(((CompoundButton) activity.findViewById(R.id.gesture_switch)).isChecked());
        ((CompoundButton) activity.findViewById(R.id.gesture_track_switch)).setChecked(false);
        // The track switch writes to UserStore directly, so it is read back without waiting.
        assertFalse(UserStore.isGestureTrackEnabled());

        AppTestBase.allowTap();
        activity.findViewById(R.id.ll_modify_gesture).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GesturePwdActivity.class.getName(), next.getComponent().getClassName());
        // The modify-gesture row starts GesturePwdActivity with gesture_status 999; the default of
        // 0 makes a missing extra fail the check.
        assertEquals(999, next.getIntExtra("gesture_status", 0));
    }

    @Test
    public void turningTheGestureOffNeedsTheLoginPassword() throws Exception {
        NotificationSettingsActivity activity = open();
        ((CompoundButton) activity.findViewById(R.id.gesture_switch)).setChecked(false);
        // Unchecking the gesture switch doesn't clear the lock at once; it opens a password
        // dialog, taken here as the latest dialog.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("wrong999");
        dialog.findViewById(R.id.btn_open_now).performClick();
        // A wrong password only raises this toast once the check comes back, and the lock stays on
        // with the dialog still open for another try.
        waitFor(() -> "登录密码输入错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserStore.isGesturePwdEnabled());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_password)).setText("abc12345");
        dialog.findViewById(R.id.btn_open_now).performClick();
        // With the right password the dialog closes, and only then is the gesture flag cleared.
        waitFor(() -> !dialog.isShowing());
        assertFalse(UserStore.isGesturePwdEnabled());
    }

    @Test
    public void turningTheFingerprintOnStartsItsSetup() throws Exception {
        // enrolledSensor must run before open, because the activity decides on setup whether the
        // fingerprint row is visible.
        StartFingerprintActivityTest.enrolledSensor();
        NotificationSettingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fingerprint).getVisibility());
        CompoundButton fingerprint = activity.findViewById(R.id.fingerprint_switch);
        assertFalse(fingerprint.isChecked());
        fingerprint.setChecked(true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartFingerprintActivity.class.getName(), next.getComponent().getClassName());
        // The switch starts StartFingerprintActivity with type 1003, checked against a default of
        // 0.
        assertEquals(1003, next.getIntExtra("type", 0));
    }

    @Test
    public void turningTheFingerprintOffNeedsTheLoginPassword() throws Exception {
        StartFingerprintActivityTest.enrolledSensor();
        NotificationSettingsActivity activity = open(true);
        CompoundButton fingerprint = activity.findViewById(R.id.fingerprint_switch);
        assertTrue(fingerprint.isChecked());
        fingerprint.setChecked(false);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("wrong999");
        dialog.findViewById(R.id.btn_open_now).performClick();
        waitFor(() -> "登录密码输入错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserStore.isFingerPrintEnabled());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_password)).setText("abc12345");
        dialog.findViewById(R.id.btn_open_now).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(UserStore.isFingerPrintEnabled());
        // Both records are cleared, the UserStore flag and GestureDao's, and the switch itself
        // ends unchecked.
        assertFalse(GestureDao.getInstance().isFingerprintEnabled());
        assertFalse(fingerprint.isChecked());
    }
}
