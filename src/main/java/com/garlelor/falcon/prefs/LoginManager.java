package com.garlelor.falcon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlelor.falcon.AppApplication;

/**
 * The session: whether a user is logged in and under which account. It outlives a logout's
 * CacheManager.clear().
 */
public class LoginManager {

    private static final String FILE_NAME = "falcon_login";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_ACCOUNT = "account";

    private static SharedPreferences preferences() {
        return AppApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn() {
        return preferences().getBoolean(KEY_LOGGED_IN, false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        preferences().edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    /**
     * The account the gesture and fingerprint settings are kept under.
     */
    public static String getCurrentAccount() {
        return preferences().getString(KEY_ACCOUNT, "");
    }
}
