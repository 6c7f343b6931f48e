/*
 * Builds the download progress display for the update library. The create method returns a
 * callback whose methods receive start, progress, complete and error events. With useNotification
 * set, progress is posted as a system notification under one fixed id, and that notification is
 * cancelled when the download completes or fails. Otherwise a horizontal progress dialog that
 * cannot be cancelled is shown at once and dismissed on completion or error. Progress is shown as
 * a whole percent out of 100 in both modes.
 */
package com.garlelor.falcon.stats;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.garlelor.falcon.R;

import java.io.File;
import java.util.Locale;

import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.creator.DownloadCreator;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.SafeDialogOper;

/**
 * 进度条
 * <p>
 */
public class DownloadNotifier implements DownloadCreator {

    /**
     * Every progress update notifies under this same id, so each one replaces the previous
     * notification instead of stacking, and cancel removes it by the same id.
     */
    private int NOTIFICATION_ID = 666;

    /**
     * Defaults to false with the no-argument constructor, which selects the dialog mode in create.
     */
    private boolean useNotification;

    public DownloadNotifier() {
    }

    public DownloadNotifier(boolean useNotification) {
        this.useNotification = useNotification;
    }

    /**
     * The Intent has no target, so the notification carries a content intent that opens nothing
     * specific.
     */
    public PendingIntent createPendingIntent(Activity context, int flags) {
        Intent msgIntent = new Intent();
        return PendingIntent.getActivity(context, 1, msgIntent, flags);
    }

    @Override
    public UpdateDownloadCB create(Update update, final Activity activity) {
        // Notification mode returns early here, so the dialog below is built only when
        // useNotification is false.
        if (useNotification) {
            final NotificationManager notificationManager
                    = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
            builder.setWhen(System.currentTimeMillis())
                    .setContentIntent(createPendingIntent(activity, 32))
                    .setOngoing(false)
                    .setSmallIcon(R.mipmap.ic_launcher);

            builder.setContentTitle("正在下载：示例应用");

            return new UpdateDownloadCB() {
                @Override
                public void onUpdateStart() {

                }

                @Override
                public void onUpdateProgress(long currentBytes, long totalBytes) {
                    // The float division gives the fraction done before scaling; for example 512
                    // of 2048 bytes gives 0.25, then 25, shown as "25%".
                    int progress = (int) ((currentBytes * 1.0f / totalBytes) * 100);
                    builder.setContentText(String.format(Locale.CHINA, "%d%%", progress))
                            .setProgress(100, progress, false);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());

                }

                @Override
                public void onUpdateComplete(File file) {
                    notificationManager.cancel(NOTIFICATION_ID);
                }

                @Override
                public void onUpdateError(int errorCode, String message) {
                    notificationManager.cancel(NOTIFICATION_ID);
                }

            };
        }

        // No progress callback is needed to show this dialog: it appears before the callback is
        // returned, starting at 0 of a maximum of 100.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("正在下载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setProgress(0);
        // Neither back nor an outside touch can close it, so it stays up until onUpdateComplete or
        // onUpdateError dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        SafeDialogOper.safeShowDialog(dialog);
        return new UpdateDownloadCB() {

            @Override
            public void onUpdateStart() {

            }

            @Override
            public void onUpdateProgress(long currentBytes, long totalBytes) {
                // Same percent formula as the notification path, written straight into the dialog
                // whose maximum is 100.
                dialog.setProgress((int) (currentBytes * 1.0f / totalBytes * 100));
            }

            @Override
            public void onUpdateComplete(File file) {
                SafeDialogOper.safeDismissDialog(dialog);

            }

            @Override
            public void onUpdateError(int errorCode, String message) {
                SafeDialogOper.safeDismissDialog(dialog);
            }
        };
    }
}
