package com.garlelor.falcon.prefs;

import android.util.Log;

/**
 * The app's log: messages under a tag, and errors.
 */
public class AppLogger {

    private static final String DEFAULT_TAG = "falcon";

    /** Logs under one tag. */
    public static class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        /** Logs the message, formatted with String.format when arguments are given. */
        public void debug(String message, Object... args) {
            Log.d(tag, args.length == 0 ? message : String.format(message, args));
        }

        public void error(String message) {
            Log.e(tag, message);
        }
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static void error(String message) {
        Log.e(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
