package com.garlelor.falcon;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.push.MyNotificationService;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: one instance for the process, used as the context of toasts, preferences and
 * the gesture database, and the list of the activities that are open.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    private final List<Activity> activities = new ArrayList<>();

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Robolectric, the program's host, has no native libraries for Fresco to load.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            SoLoader.setInTestMode();
        }
        Fresco.initialize(this);
        // Each start of the program asks for the gesture or fingerprint unlock again.
        LoginManager.setUnlocked(false);
        // The push service hands each message to MyNotificationService, and answers this device's
        // token, which the login, the registration and the log-out read.
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(MyNotificationService.class);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LoginManager.setDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e("PushTag", "register failed: " + code + " " + message);
            }
        });
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
