package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent, which can't be had here: the members the app calls.
 * register answers a device token made on this machine; a message handed to deliver starts the
 * service the app named, with the message JSON under "UmengMsg", as the push service would. No
 * message arrives from elsewhere.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private Class<? extends Service> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application (a host such as Robolectric may make a new one per run). */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(deviceToken);
    }

    /** The service each message is handed to. */
    public void setPushIntentServiceClass(Class<? extends Service> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    /** A message from the push service: it goes to the named service; with none, nothing shows. */
    public void deliver(UMessage message) {
        if (pushIntentServiceClass != null) {
            context.startService(new Intent(context, pushIntentServiceClass)
                    .putExtra("UmengMsg", message.getRaw().toString()));
        }
    }
}
