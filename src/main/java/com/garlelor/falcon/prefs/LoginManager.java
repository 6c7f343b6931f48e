package com.garlelor.falcon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlelor.falcon.AppApplication;

/**
 * The session: whether a user is logged in, under which username and mobile, and the flags of the
 * steps around a login. It outlives a logout's CacheManager.clear(), so the login form can offer
 * the last username and mobile.
 */
public class LoginManager {

    private static final String FILE_NAME = "falcon_login";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_NEW_LOGIN = "new_login";
    private static final String KEY_FIRST_HINT = "first_hint_status";
    private static final String KEY_LOGIN_PENDING = "login_pending";
    private static final String KEY_UNLOCKED = "unlocked";
    private static final String KEY_GESTURE_LOCKING = "gesture_locking";
    private static final String KEY_REGISTERED = "registered";
    private static final String KEY_REPORT_SHOWN = "report_shown";
    private static final String KEY_FINGERPRINT_SETUP_DONE = "fingerprint_setup_done";
    private static final String KEY_LOGIN_BY_FINGERPRINT = "login_by_fingerprint";

    private static SharedPreferences preferences() {
        return AppApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean isLoggedIn() {
        return preferences().getBoolean(KEY_LOGGED_IN, false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        putBoolean(KEY_LOGGED_IN, loggedIn);
    }

    /**
     * The last logged-in username, also the account the gesture and fingerprint settings are
     * kept under; "" before any login.
     */
    public static String getUsername() {
        return preferences().getString(KEY_USERNAME, "");
    }

    public static void setUsername(String username) {
        preferences().edit().putString(KEY_USERNAME, username).apply();
    }

    public static String getMobile() {
        return preferences().getString(KEY_MOBILE, "");
    }

    public static void setMobile(String mobile) {
        preferences().edit().putString(KEY_MOBILE, mobile).apply();
    }

    /** The push service's token of this device; "" while the device has none. */
    public static String getDeviceToken() {
        return preferences().getString(KEY_DEVICE_TOKEN, "");
    }

    public static void setDeviceToken(String deviceToken) {
        preferences().edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
    }

    public static boolean isNewLogin() {
        return preferences().getBoolean(KEY_NEW_LOGIN, true);
    }

    public static void setNewLogin(boolean newLogin) {
        putBoolean(KEY_NEW_LOGIN, newLogin);
    }

    public static void setFirstHintStatus(boolean shown) {
        putBoolean(KEY_FIRST_HINT, shown);
    }

    public static boolean isLoginPending() {
        return preferences().getBoolean(KEY_LOGIN_PENDING, false);
    }

    public static void setLoginPending(boolean pending) {
        putBoolean(KEY_LOGIN_PENDING, pending);
    }

    /** Whether the gesture or fingerprint unlock has passed since the program started. */
    public static boolean isUnlocked() {
        return preferences().getBoolean(KEY_UNLOCKED, false);
    }

    public static void setUnlocked(boolean unlocked) {
        putBoolean(KEY_UNLOCKED, unlocked);
    }

    public static void setGestureLocking(boolean locking) {
        putBoolean(KEY_GESTURE_LOCKING, locking);
    }

    public static void setRegistered(boolean registered) {
        putBoolean(KEY_REGISTERED, registered);
    }

    public static void setReportShown(boolean shown) {
        putBoolean(KEY_REPORT_SHOWN, shown);
    }

    public static void setFingerprintSetupDone(boolean done) {
        putBoolean(KEY_FINGERPRINT_SETUP_DONE, done);
    }

    public static void setLoginByFingerprint(boolean byFingerprint) {
        putBoolean(KEY_LOGIN_BY_FINGERPRINT, byFingerprint);
    }
}
