/*
 * Builds the update prompt dialog that the update library shows. The message is the version name
 * plus the parsed update notes, when there are any. The confirm button starts the download, but on
 * a connection other than Wi-Fi it first asks again in a second dialog. Ignore and cancel buttons
 * are added only for updates that are not forced, so a forced update leaves confirm as the only
 * button.
 */
package com.garlelor.falcon.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.garlelor.falcon.R;

import org.lzh.framework.updatepluginlib.creator.DialogCreator;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.NetworkUtil;
import org.lzh.framework.updatepluginlib.util.SafeDialogOper;

public class UpdateDialogCreator extends DialogCreator {

  @Override public Dialog create(final Update update, final Activity activity) {

    String content;
    // An empty value and the literal text "null" both count as having no notes, so the message
    // then holds only the version line and a blank line.
    if (TextUtils.isEmpty(update.getUpdateContent()) || "null".equals(update.getUpdateContent())) {
      content = activity.getText(R.string.update_version_name)
              + ": "
              + update.getVersionName()
              + "\n\n";
    } else {
      // Joining the Spanned result with + turns it into its plain text, so the HTML tags are gone
      // and no styling is left in content.
      content = activity.getText(R.string.update_version_name)
              + ": "
              + update.getVersionName()
              + "\n\n"
              + parseHtml(update.getUpdateContent());
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setMessage(content)
            .setTitle(R.string.update_title)
            .setPositiveButton(R.string.update_immediate, new DialogInterface.OnClickListener() {
              @Override public void onClick(final DialogInterface dialog, int which) {
                // The prompt is dismissed before any download or follow-up dialog starts, so the
                // two dialogs are never on screen together.
                SafeDialogOper.safeDismissDialog((Dialog) dialog);
                // Off Wi-Fi, the download request is sent only after the user confirms in this
                // warning dialog; cancelling there reports a user cancel instead.
                if (!NetworkUtil.isConnectedByWifi()) {
                  new AlertDialog.Builder(activity)
                          .setMessage("当前网络环境下载可能会消耗您宝贵的数据流量，是否继续下载更新？")
                          .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                              sendDownloadRequest(update, activity);
                              SafeDialogOper.safeDismissDialog((Dialog) dialog);
                            }
                          })
                          .setNegativeButton(R.string.update_cancel,
                                  new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                      sendUserCancel();
                                      SafeDialogOper.safeDismissDialog((Dialog) dialog);
                                    }
                                  })
                          .show();
                } else {
                  // On Wi-Fi the download is requested directly, with no extra question.
                  sendDownloadRequest(update, activity);
                }
              }
            });
    // Ignore is offered only when the update allows it and is not forced; a forced update never
    // shows it, whatever isIgnore returns.
    if (update.isIgnore() && !update.isForced()) {
      builder.setNeutralButton(R.string.update_ignore, new DialogInterface.OnClickListener() {
        @Override public void onClick(final DialogInterface dialog, int which) {
          sendUserIgnore(update);
          SafeDialogOper.safeDismissDialog((Dialog) dialog);
        }
      });
    }
    // Without this button a forced update gives no way to decline besides confirming.
    if (!update.isForced()) {
      builder.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
        @Override public void onClick(final DialogInterface dialog, int which) {
          sendUserCancel();
          SafeDialogOper.safeDismissDialog((Dialog) dialog);
        }
      });
    }
    // Back cannot dismiss the prompt, so the user must answer through one of the buttons.
    builder.setCancelable(false);
    return builder.create();
  }

  private Spanned parseHtml(String content) {
    return Html.fromHtml(content);
  }
}
