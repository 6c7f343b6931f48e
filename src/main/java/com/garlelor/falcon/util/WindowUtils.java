package com.garlelor.falcon.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window flag helpers.
 */
public class WindowUtils {

    /**
     * Turns the window's keep-screen-on flag on or off and answers whether it is now on (false for
     * a missing window).
     */
    public static boolean setWindowFlag(Window window, boolean on) {
        if (window == null) {
            return false;
        }
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
