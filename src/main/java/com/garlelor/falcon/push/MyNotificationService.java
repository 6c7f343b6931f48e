/*
 * Started service that turns a push message, passed as a JSON string in an intent extra, into a
 * system notification. Each start parses the message and reports the previously shown message as
 * dismissed. It then cancels every notification this app has posted and shows the new one, so one
 * push notification is visible at a time. The static pendingMessage links consecutive starts by
 * holding the last message shown, so the next start can report it. Tapping or dismissing the
 * notification sends a broadcast to NotificationBroadcast carrying the raw message and an action
 * constant.
 */
package com.garlelor.falcon.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationService;
import com.umeng.message.entity.UMessage;
import com.garlelor.falcon.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends Service {

    /**
     * Static, so it survives between starts of the service; it is null until the first
     * notification is shown.
     */
    public static UMessage pendingMessage;
    private static final String serviceClassName = UmengNotificationService.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String umengMsg = intent == null ? null : intent.getStringExtra("UmengMsg");
        // A start without the extra, including one with a null intent, falls through to the
        // default result without showing anything.
        if (umengMsg == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            // Malformed JSON throws here and skips both the dismiss report and the new
            // notification.
            UMessage msg = new UMessage(new JSONObject(umengMsg));
            if (null != pendingMessage) {
                //关闭通知栏
                UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(pendingMessage);
            }
            //弹出通知
            showNotification(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(UMessage msg) {
        Random rand = new Random(System.nanoTime());
        // A random id gives each notification its own slot; the earlier notification is removed by
        // cancelAll in any case.
        int id = rand.nextInt();
        pendingMessage = msg;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        PendingIntent intent = buildOpenIntent(this, msg);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(intent);
        Notification notification = builder.getNotification();
        // Set on the built notification, so dismissing it sends the ACTION_DISMISS broadcast.
        notification.deleteIntent = buildDismissIntent(this, msg);
        notification.contentIntent = intent;
        manager.notify(id, notification);
    }

    /**
     * 构造点击通知后，要打开的intent
     */
    public PendingIntent buildOpenIntent(Context context, UMessage msg) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra("MSG", msg.getRaw().toString());
        intent.putExtra("ACTION", NotificationBroadcast.ACTION_CLICK);
        int requestId = (int)System.currentTimeMillis();
        return PendingIntent.getBroadcast(context, requestId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 构造点击消除通知的intent
     */
    public PendingIntent buildDismissIntent(Context context, UMessage msg) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra("MSG", msg.getRaw().toString());
        intent.putExtra("ACTION", NotificationBroadcast.ACTION_DISMISS);
        // One above the open intent's request code, so the two PendingIntents stay distinct. Their
        // intents differ only in extras, which do not count when matching, so with the same code
        // FLAG_CANCEL_CURRENT would cancel the open intent.
        int requestId = (int)System.currentTimeMillis() + 1;
        return PendingIntent.getBroadcast(context, requestId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }
}
