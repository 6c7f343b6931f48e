package org.lzh.framework.updatepluginlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for UpdatePlugin's NetworkUtil (org.lzh.framework.updatepluginlib), which can't be had
 * here: the kind of network the device is on.
 */
public class NetworkUtil {

    private static Context context;

    /** Called by the UpdateBuilder when a check starts: the application context to ask. */
    public static void init(Context context) {
        NetworkUtil.context = context.getApplicationContext();
    }

    /** True when the active network is Wi-Fi; false when there is none or no check ran yet. */
    public static boolean isConnectedByWifi() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
