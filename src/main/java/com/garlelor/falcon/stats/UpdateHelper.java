/*
 * Checks the server for a newer app version and drives the upgrade. requestUpdate fetches version
 * info asynchronously, compares it with the built-in version string, and shows one update dialog
 * that it keeps in a static field. A manual check or a forced update replaces an existing dialog,
 * while an automatic check leaves it in place, and a manual check also reports when nothing is
 * newer. Confirming starts startUpdate, which hands the server data to the update library together
 * with UpdateDialogCreator and a progress dialog. resetDialog clears the stored dialog so the next
 * response can show a fresh one.
 */
package com.garlelor.falcon.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.UpdateModel;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.ToastUtils;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;
import org.lzh.framework.updatepluginlib.strategy.WifiFirstStrategy;
import org.lzh.framework.updatepluginlib.util.SafeDialogOper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateHelper {
    private static final String TAG = "UpdateHelper";
    /**
     * Shared by every call and kept until resetDialog runs or a replacement clears it, so at most
     * one dialog is tracked at a time.
     */
    private static AlertDialog updateDialog;

    //启动检测APP版本更新
    public static void checkUpdate(final Activity activity) {
        // Automatic check: an existing dialog is kept, and no toast appears when the app is
        // current.
        requestUpdate(activity, false);
    }

    //手动触发检测
    public static void checkUpdateManually(final Activity activity) {
        // Manual check, sent through checkUpdateVerbose with manual set to true.
        checkUpdateVerbose(activity);
    }

    /**
     * 请求服务器版本信息，manual为true时在已是最新版本时给出提示
     *
     * @param activity
     */
    public static void requestUpdate(final Activity activity, final boolean manual) {
        // The call is enqueued, so the response is handled later in the callback and this method
        // returns at once.
        RetrofitClient.getApi().getUpdateInfo().enqueue(new Callback<UpdateModel>() {
            @Override
            public void onResponse(Call<UpdateModel> call, Response<UpdateModel> response) {
                // Failed status codes, an empty body and missing data all end here with no
                // message, even on a manual check.
                if (response.isSuccessful()) {
                    UpdateModel update = response.body();
                    if (update != null) {
                        UpdateModel.Update data = update.getData();
                        if (data != null) {
                            // Versions are compared as integers after removing dots; for example
                            // "2.6.5" becomes 265, which is greater than 264 from "2.6.4", so a
                            // dialog is offered.
                            if (NumberFormatter.parseIntSafe(data.getVersion().replace(".", ""))
                                    >
                                    NumberFormatter.parseIntSafe("2.6.4".replace(".", ""))
                                    ) {
                                if (updateDialog == null) {
                                    //如果弹框不存在，创建弹框
                                    showUpdateDialog(activity, data);
                                } else {
                                    //弹框已存在时的处理逻辑
                                    if (manual || data.getStatus() == 1) {
                                        if (updateDialog.isShowing()) {
                                            updateDialog.dismiss();
                                        }
                                        // Clearing the field first makes showUpdateDialog store
                                        // the new dialog in place of the dismissed one.
                                        updateDialog = null;
                                        showUpdateDialog(activity, data);
                                    } else {
                                        // Automatic checks for a non-forced update keep the dialog
                                        // already shown and create no second one.
                                        return;
                                    }
                                }
                            } else {
                                // Only a manual check tells the user the app is already up to
                                // date.
                                if (manual) {
                                    ToastUtils.showToast("已经是最新版本！");
                                }
                            }
                        }
                    }
                }
            }

            private void showUpdateDialog(final Activity activity, final UpdateModel.Update data) {
                // Assigned to the static field before showing, so later responses can find and
                // replace it.
                updateDialog = new AlertDialog.Builder(activity)
                        .setMessage(data.getContent())
                        .setCancelable(data.getStatus() != 1)//取消状态为强制升级时，只能更新，不能取消
                        .setTitle(R.string.update_title)
                        .setNegativeButton(data.getStatus() != 1 ? "取消" : null, null)
                        .setPositiveButton(R.string.update_immediate,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // The dialog stays stored in updateDialog after this
                                        // click; only a later replacement or resetDialog clears
                                        // it.
                                        startUpdate(activity, data);
                                    }
                                })
                        .create();
                SafeDialogOper.safeShowDialog(updateDialog);
            }

            // Network failures are ignored, with no toast even for a manual check.
            @Override
            public void onFailure(Call<UpdateModel> call, Throwable t) {
            }
        });
    }

    /**
     * 开始下载，升级APP
     *
     * @param activity
     */
    public static void startUpdate(final Activity activity, final UpdateModel.Update data) {
        // The Update is built directly from the server's URL, version and notes, so the library
        // does not fetch version info itself here.
        Update update = new Update(data.getUrl(),
                data.getVersion(), "1",
                data.getContent());

        // This strategy always shows the update prompt and the download progress and installs
        // automatically when the download finishes.
        UpdateBuilder.create()
                .strategy(new UpdateStrategy() {
                    @Override
                    public boolean isShowUpdateDialog(Update update) {
                        return true;
                    }

                    @Override
                    public boolean isAutoInstall() {
                        return true;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }
                })
                .updateDialogCreator(new UpdateDialogCreator())
                .downloadDialogCreator(new DownloadNotifier(false))
                .check(activity, update);
    }


    /**
     * 手动检测更新
     *
     * @param activity
     */
    public static void checkUpdateVerbose(Activity activity) {
        requestUpdate(activity, true);
    }

    public static void startDefaultUpdate(Activity activity) {
        // No Update is passed here, unlike startUpdate, so the library works from its global
        // configuration, such as the one set in initUpdateChecker.
        UpdateBuilder.create()
                .strategy(new WifiFirstStrategy())
                .updateDialogCreator(new UpdateDialogCreator())
                .downloadDialogCreator(new DownloadNotifier(true))
                .check(activity);
    }

    public static void initUpdateChecker() {
        UpdateConfig.getConfig()
                .url("http://apps.wandoujia.com/api/v1/apps/com.garlelor.falcon")
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String str) {
                        // The whole response text is handed to the Update constructor, which does
                        // the parsing.
                        return new Update(str);
                    }
                });
    }

    public static void resetDialog() {
        // Call this when the stored dialog is gone, so the next check creates a new one even on an
        // automatic check.
        updateDialog = null;
    }

}
