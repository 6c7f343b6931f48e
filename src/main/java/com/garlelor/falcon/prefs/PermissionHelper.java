/*
 * Runtime-permission helper for one activity that keeps one pending request at a time:
 * requestPermission stores the callback and permissions, then answers at once, asks the system, or
 * first shows a rationale dialog. The system's answer returns through onRequestPermissionsResult,
 * which rechecks every requested permission instead of reading grantResults, and deliver passes
 * the outcome to the callback once and clears the pending state.
 */
package com.garlelor.falcon.prefs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.garlelor.falcon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for one activity. The activity passes every
 * onRequestPermissionsResult on to {@link #onRequestPermissionsResult}; the callback then hears
 * whether all the permissions were granted.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x7A;

    private final Activity activity;
    private PermissionCallback callback;
    private String[] requested;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls onGranted at once when every permission is already granted; otherwise asks the system,
     * showing the rationale first when the user has refused before.
     */
    public void requestPermission(String rationale, PermissionCallback callback, final String... permissions) {
        // Starting a request replaces any one still pending; a late result from the earlier
        // request is then reported to this callback.
        this.callback = callback;
        this.requested = permissions;
        final String[] missing = missing(permissions);
        if (missing.length == 0) {
            deliver(true);
            return;
        }
        // The rationale dialog shows when the system advises it for at least one missing
        // permission; for example, one refused earlier among two missing is enough.
        boolean explain = false;
        for (String permission : missing) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
            return;
        }
        // Not cancelable, so the dialog ends only through its buttons: OK goes on to the system
        // request, Cancel reports a denial.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
                    }
                })
                .setNegativeButton(R.string.cp_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(false);
                    }
                })
                .show();
    }

    /** Results of other request codes, or with no request pending, are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // All requested permissions are checked again, including those granted before the request,
        // so a partial grant counts as a denial.
        deliver(missing(requested).length == 0);
    }

    private String[] missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private void deliver(boolean granted) {
        PermissionCallback callback = this.callback;
        String[] permissions = requested;
        // Pending state is cleared before the callback runs, so the callback may start a new
        // request, and a repeated result finds no callback and is ignored.
        this.callback = null;
        this.requested = null;
        if (granted) {
            callback.onGranted(permissions);
        } else {
            callback.onDenied(permissions);
        }
    }

    public interface PermissionCallback {
        void onGranted(String... permissions);

        void onDenied(String... permissions);
    }
}
