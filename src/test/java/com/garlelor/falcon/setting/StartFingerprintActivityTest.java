/*
 * Tests fingerprint unlock from end to end: turning it on after setting a gesture, unlocking a
 * locked start with a finger, and returning to login after three unrecognised fingers. Before each
 * test the GestureDao singleton is reset, the shared key map is emptied and a key store provider
 * is registered. The sensor is also given hardware, one enrolled finger and the permission. After
 * each test the provider named AndroidKeyStore is removed again, so registrations don't pile up
 * from test to test. The sensor's authenticationSucceeds and authenticationFails calls feed
 * results to the activity, and idleFor lets their callbacks run before anything is asserted.
 */
package com.garlelor.falcon.setting;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.gesture.GestureDao;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.rendatra.setting.gesture.GesturePwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Security;

import static com.rendatra.setting.gesture.GesturePwdActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartFingerprintActivityTest extends AppTestBase {

    private ShadowFingerprintManager sensor;

    @Before
    public void deviceWithAnEnrolledFinger() {
        // Clearing the static instance makes GestureDao build afresh, so one test's gesture and
        // fingerprint records can't leak into the next.
        ReflectionHelpers.setStaticField(GestureDao.class, "instance", null);
        // KEYS is static, so it is emptied before the provider is registered; the first test then
        // checks that a key shows up in it.
        AndroidKeyStoreStandIn.KEYS.clear();
        Security.addProvider(new AndroidKeyStoreStandIn());
        sensor = enrolledSensor();
    }

    /** Fingerprint hardware present, one finger enrolled and the permission granted. */
    static ShadowFingerprintManager enrolledSensor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @After
    public void removeKeyStore() {
        Security.removeProvider("AndroidKeyStore");
    }

    /**
     * Sets gesture and fingerprint on with tag "0125" and marks the session locked, all before
     * MainActivity is built, then opens the intent MainActivity starts next as GesturePwdActivity.
     */
    private GesturePwdActivity lockedStart() throws Exception {
        logIn("zhangsan", "abc12345");
        UserStore.setGesturePwdEnabled(true);
        UserStore.setGesturePwdTag("0125");
        UserStore.setFingerPrintEnabled(true);
        LoginManager.setUnlocked(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(GesturePwdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void afterSettingAGestureTheUserTurnsOnFingerprintUnlock() throws Exception {
        logIn("zhangsan", "abc12345");
        WarnOpenGestureActivity reminder = Robolectric.buildActivity(WarnOpenGestureActivity.class).setup().get();
        reminder.findViewById(R.id.btn_open_now).performClick();
        GesturePwdActivity gesture = Robolectric.buildActivity(GesturePwdActivity.class,
                shadowOf(reminder).getNextStartedActivity()).setup().get();
        // The pattern 0,4,8,5 is drawn twice, once to set and once to confirm; the dialog that
        // follows offers fingerprint, and its open button starts the setup.
        draw(gesture.findViewById(R.id.setting_gesture_pwd_gesture_view), 0, 4, 8, 5);
        draw(gesture.findViewById(R.id.setting_gesture_pwd_gesture_view), 0, 4, 8, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_now).performClick();
        Intent setup = shadowOf(gesture).getNextStartedActivity();
        // The setup intent carries type 1000, unlike the 1003 sent by the settings switch.
        assertEquals(1000, setup.getIntExtra("type", 0));
        StartFingerprintActivity activity = Robolectric.buildActivity(StartFingerprintActivity.class, setup).setup().get();
        // Building StartFingerprintActivity has already created a key under this alias in KEYS.
        assertTrue(AndroidKeyStoreStandIn.KEYS.containsKey("com.garlelor.falcon.fingerprint_authentication_key"));
        sensor.authenticationSucceeds();
        // idleFor(20) lets the success callback run, along with its toast and the start of
        // MainActivity.
        idleFor(20);
        assertTrue(UserStore.isFingerPrintEnabled());
        assertEquals(activity.getString(R.string.finger_print_verification_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProgramStartsLockedAndTheFingerUnlocksIt() throws Exception {
        GesturePwdActivity activity = lockedStart();
        // A single failure leaves the session locked; the later success unlocks it and moves on to
        // MainActivity.
        sensor.authenticationFails();
        idleFor(20);
        assertFalse(LoginManager.isUnlocked());
        sensor.authenticationSucceeds();
        idleFor(20);
        assertTrue(LoginManager.isUnlocked());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeUnknownFingersSendTheUserToLogInAgain() throws Exception {
        GesturePwdActivity activity = lockedStart();
        // Three failures in a row bring up the dialog, whose message is formatted with the count
        // 3.
        for (int i = 0; i < 3; i++) {
            sensor.authenticationFails();
            idleFor(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fingerprint_try_finish_to_login, 3),
                ((TextView) dialog.findViewById(R.id.tv_error_content)).getText().toString());
        dialog.findViewById(R.id.btn_open_now).performClick();
        Intent relogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // By the time the dialog's button has started LoginActivity with fingerprint_reset true,
        // the user is already logged out.
        assertTrue(relogin.getBooleanExtra("fingerprint_reset", false));
        assertFalse(LoginManager.isLoggedIn());
    }
}
