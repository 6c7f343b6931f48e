package org.lzh.framework.updatepluginlib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for UpdatePlugin's SafeDialogOper (org.lzh.framework.updatepluginlib), which can't be had
 * here: shows and closes dialogs without failing when their activity is already gone.
 */
public class SafeDialogOper {

    /** Shows the dialog unless it is null, already showing, or its activity is finishing. */
    public static void safeShowDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Closes the dialog if it is showing; a window already detached from its activity is ignored. */
    public static void safeDismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The activity's window is gone, so the dialog is gone with it.
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
