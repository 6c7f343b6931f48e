package com.garlelor.falcon.util;

import android.provider.Settings;

import com.garlelor.falcon.AppApplication;

/**
 * The identifier of this device, sent with a login.
 */
public class DeviceInfo {

    /** The device's Android id, or "" where it has none. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
