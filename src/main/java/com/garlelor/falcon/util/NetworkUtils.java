/*
 * Checks connectivity through NetworkHelper against the application instance; isNetworkUnavailable
 * also shows a toast when the check fails.
 */
package com.garlelor.falcon.util;

import com.garlelor.falcon.AppApplication;
import com.garlelor.falcon.R;

public class NetworkUtils {

    public static boolean isNetworkUnavailable() {
        if (!NetworkHelper.isConnected(AppApplication.getInstance()) || !NetworkHelper.isAvailable(AppApplication.getInstance())) {
            ToastUtils.showToastRes(R.string.network_is_not_available);
        }
        // True when either check fails, the same condition that shows the toast above.
        return !NetworkHelper.isConnected(AppApplication.getInstance()) || !NetworkHelper.isAvailable(AppApplication.getInstance());
    }

    public static boolean isNetworkConnected() {
        return NetworkHelper.isConnected(AppApplication.getInstance());
    }
}
