package com.garlelor.falcon.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.garlelor.falcon.R;

import org.lzh.framework.updatepluginlib.c.f;
import org.lzh.framework.updatepluginlib.d.d;

public class UpdateDialogCreator extends f {

  @Override public Dialog a(final d update, final Activity activity) {

    String content;
    if (TextUtils.isEmpty(update.c()) || "null".equals(update.c())) {
      content = activity.getText(R.string.update_version_name)
              + ": "
              + update.g()
              + "\n\n";
    } else {
      content = activity.getText(R.string.update_version_name)
              + ": "
              + update.g()
              + "\n\n"
              + parseHtml(update.c());
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setMessage(content)
            .setTitle(R.string.update_title)
            .setPositiveButton(R.string.update_immediate, new DialogInterface.OnClickListener() {
              @Override public void onClick(final DialogInterface dialog, int which) {
                org.lzh.framework.updatepluginlib.f.f.b((Dialog) dialog);
                if (!org.lzh.framework.updatepluginlib.f.d.b()) {
                  new AlertDialog.Builder(activity)
                          .setMessage("当前网络环境下载可能会消耗您宝贵的数据流量，是否继续下载更新？")
                          .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                              b(update, activity);
                              org.lzh.framework.updatepluginlib.f.f.b((Dialog) dialog);
                            }
                          })
                          .setNegativeButton(R.string.update_cancel,
                                  new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                      b();
                                      org.lzh.framework.updatepluginlib.f.f.b((Dialog) dialog);
                                    }
                                  })
                          .show();
                } else {
                  b(update, activity);
                }
              }
            });
    if (update.b() && !update.a()) {
      builder.setNeutralButton(R.string.update_ignore, new DialogInterface.OnClickListener() {
        @Override public void onClick(final DialogInterface dialog, int which) {
          a(update);
          org.lzh.framework.updatepluginlib.f.f.b((Dialog) dialog);
        }
      });
    }
    if (!update.a()) {
      builder.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
        @Override public void onClick(final DialogInterface dialog, int which) {
          b();
          org.lzh.framework.updatepluginlib.f.f.b((Dialog) dialog);
        }
      });
    }
    builder.setCancelable(false);
    return builder.create();
  }

  private Spanned parseHtml(String content) {
    return Html.fromHtml(content);
  }
}
