package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's UTrack, which can't be had here: the members the app calls to
 * report what became of a notification, doing nothing a push service would do elsewhere.
 */
public class UTrack {

    private static UTrack instance;

    private boolean clearPrevMessage;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /** Whether earlier messages count as cleared when a new one is shown. */
    public void setClearPrevMessage(boolean clearPrevMessage) {
        this.clearPrevMessage = clearPrevMessage;
    }

    /** Reports a message the user dismissed without opening it. */
    public void trackMsgDismissed(UMessage message) {
    }
}
