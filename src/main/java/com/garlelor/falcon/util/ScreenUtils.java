package com.garlelor.falcon.util;

import android.app.Activity;
import android.os.Build;

/**
 * Facts about the screen an activity shows on.
 */
public class ScreenUtils {

    /**
     * 1 where the status bar can show dark icons on a light colour (Android 6 and later), 0 where
     * it can't.
     */
    public static int getStatusBarMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
    }
}
