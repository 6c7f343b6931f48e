/*
 * Manages one shared ProgressDialog for the app through static methods. showDialog creates it, or
 * replaces it when the caller's context differs, reapplies its settings, shows it and queues a
 * one-minute timeout message. dismiss and the timeout both go through dismissInternal, which
 * clears the field so the next show builds a fresh dialog. The timeout path also shows a toast.
 */
package com.garlelor.falcon.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garlelor.falcon.R;
import com.garlelor.falcon.util.ToastUtils;

/**
 * 加载动画
 */
public class LoadingDialog {

    /**
     * The field is volatile because showDialog checks it before and inside a synchronized block
     * when creating the dialog.
     */
    private static volatile ProgressDialog progressDialog;

    /**
     * 显示
     */
    public static void show(Context context) {
        String message = context.getResources().getString(R.string.cube_views_load_more_loading);
        // The public show is always non-cancelable, without a title or cancel listener, and uses
        // the default loading text.
        showDialog(context, null, message, false, null);
    }

    /**
     * 显示加载框
     *
     * @param context          context
     * @param title            title
     * @param message          message
     * @param cancelable       whether can cancel
     * @param cancelListener   cancel listener
     */
    private static ProgressDialog showDialog(Context context, String title, String message,
                                             boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (context == null) {
            return null;
        }

        // The context is cast to Activity here, and a finishing activity gets no dialog and a null
        // return.
        if (((Activity)context).isFinishing()) {
            return null;
        }

        // The second null check inside the lock stops two callers from each creating a dialog.
        if(progressDialog == null) {
            synchronized (LoadingDialog.class) {
                if(progressDialog == null) {
                    try {
                        progressDialog = new ProgressDialog(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            // A dialog tied to another context is dismissed first, which nulls the field, so a new
            // one is built for this context.
            if(progressDialog.getContext() != context) {
                dismiss();
                synchronized (LoadingDialog.class) {
                    if(progressDialog == null) {
                        try {
                            progressDialog = new ProgressDialog(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // These settings are reapplied on every show, so a reused dialog takes the latest message
        // and cancel behavior.
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.setOnCancelListener(cancelListener);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //一分钟后超时
        timeoutHandler.sendEmptyMessageDelayed(1,60*1000);

        return progressDialog;
    }

    /** 超时处理 */
    private static Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is the timeout message, and it dismisses the dialog with the timeout toast.
            if(msg.what == 1) {
                if(progressDialog !=null) {
                    dismissInternal(true);
                }
            }
        };
    };

    /**
     * 隐藏
     */
    public static void dismiss() {
        dismissInternal(false);
    }

    /**
     * 隐藏
     */
    private static void dismissInternal(boolean showTimeoutToast) {
        // Nothing happens when no dialog exists.
        if(progressDialog == null) {
            return;
        }

        try {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();

                if(showTimeoutToast) {
                    ToastUtils.showCenteredToast("网络请求超时！");
                }

                // Pending timeout messages are cleared so a stale message cannot close a dialog
                // shown later.
                timeoutHandler.removeMessages(1);
            }
            // The field is cleared whether or not the dialog was showing, and also when dismissal
            // throws, so the next show starts fresh.
            progressDialog = null;
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    /** 更新提示消息 */
    public static void updateMessage(String msg) {
        // Only a showing dialog is updated, and a null or empty message keeps the current text.
        if(progressDialog != null && progressDialog.isShowing()) {
            if(!TextUtils.isEmpty(msg)) {
                progressDialog.setMessage(msg);
            }
        }
    }

}
