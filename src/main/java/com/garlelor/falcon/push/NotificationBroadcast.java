package com.garlelor.falcon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.garlelor.falcon.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives what the user did with a push notification shown by MyNotificationService: extra
 * "ACTION" 10 when it was tapped (opens the app), 11 when it was swiped away (reported dismissed),
 * with the message JSON under "MSG".
 */
public class NotificationBroadcast extends BroadcastReceiver {
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("ACTION", -1);
        UMessage msg;
        try {
            msg = new UMessage(new JSONObject(intent.getStringExtra("MSG")));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The message has been handled either way, so a later message does not report it
        // dismissed again.
        MyNotificationService.pendingMessage = null;
        switch (action) {
            case ACTION_CLICK:
                Intent open = new Intent(context, MainActivity.class);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(open);
                break;
            case ACTION_DISMISS:
                UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(msg);
                break;
        }
    }
}
