package com.umeng.message;

import android.app.Service;

/**
 * Stand-in for the Umeng push SDK's UmengNotificationService, which can't be had here: the service
 * the push SDK hands a received message to. The app names it only; no push messages arrive here.
 */
public abstract class UmengNotificationService extends Service {
}
