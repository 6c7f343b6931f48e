package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.creator.DialogCreator;
import org.lzh.framework.updatepluginlib.creator.DownloadCreator;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;
import org.lzh.framework.updatepluginlib.strategy.WifiFirstStrategy;
import org.lzh.framework.updatepluginlib.util.NetworkUtil;
import org.lzh.framework.updatepluginlib.util.SafeDialogOper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for UpdatePlugin's UpdateBuilder (org.lzh.framework.updatepluginlib), which can't be had
 * here: runs one update. check(Activity) fetches UpdateConfig's address on a background thread and
 * parses the answer with its parser; check(Activity, Update) starts from an update already known.
 * The strategy then decides whether the DialogCreator's dialog asks the user first; the download
 * reports to the DownloadCreator's callback on the main thread, and the installer opens when the
 * strategy says so.
 */
public class UpdateBuilder {

    private static final String TAG = "UpdateBuilder";
    private static final String PREFS = "update_plugin";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateStrategy strategy;
    private DialogCreator dialogCreator;
    private DownloadCreator downloadCreator;
    private Context context;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder strategy(UpdateStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public UpdateBuilder updateDialogCreator(DialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
        return this;
    }

    public UpdateBuilder downloadDialogCreator(DownloadCreator downloadCreator) {
        this.downloadCreator = downloadCreator;
        return this;
    }

    /** Asks UpdateConfig's address for the newest version, then goes on as check(Activity, Update). */
    public void check(final Activity activity) {
        UpdateConfig config = UpdateConfig.getConfig();
        final String url = config.getUrl();
        final UpdateParser parser = config.getJsonParser();
        if (url == null || parser == null) {
            Log.e(TAG, "UpdateConfig needs an url and a jsonParser before a check");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Update update = parser.parse(fetch(url));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            check(activity, update);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "update check failed: " + e);
                }
            }
        }, "update-check").start();
    }

    /** Offers the given update: through the dialog when the strategy asks for it, else downloads. */
    public void check(Activity activity, Update update) {
        context = activity.getApplicationContext();
        NetworkUtil.init(activity);
        if (update == null) {
            return;
        }
        if (update.isIgnore() && update.getVersionName() != null
                && update.getVersionName().equals(prefs().getString(KEY_IGNORED_VERSION, null))) {
            return;
        }
        if (dialogCreator != null && strategy().isShowUpdateDialog(update)) {
            dialogCreator.setBuilder(this);
            SafeDialogOper.safeShowDialog(dialogCreator.create(update, activity));
        } else {
            download(activity, update);
        }
    }

    /** Remembers the version the user ignored; later checks skip it. */
    public void ignore(Update update) {
        if (context != null) {
            prefs().edit().putString(KEY_IGNORED_VERSION, update.getVersionName()).apply();
        }
    }

    /** Downloads the update's file on a background thread, reporting to the DownloadCreator's callback. */
    public void download(Activity activity, final Update update) {
        context = activity.getApplicationContext();
        final UpdateStrategy strategy = strategy();
        final UpdateDownloadCB callback = downloadCreator != null && strategy.isShowDownloadDialog()
                ? downloadCreator.create(update, activity) : null;
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        final File file = new File(dir, "update_" + update.getVersionName() + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUpdateStart();
                    }
                }, callback);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(update.getUpdateUrl()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    final int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        final String message = "HTTP " + code + " " + connection.getResponseMessage();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUpdateError(code, message);
                            }
                        }, callback);
                        return;
                    }
                    final long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = SystemClock.uptimeMillis();
                            // At most ten progress reports a second reach the main thread.
                            if (now - lastReport >= 100) {
                                lastReport = now;
                                final long done = current;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onUpdateProgress(done, total);
                                    }
                                }, callback);
                            }
                        }
                        final long done = current;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUpdateProgress(done, total < 0 ? done : total);
                            }
                        }, callback);
                    } finally {
                        out.close();
                        in.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onUpdateComplete(file);
                            }
                            if (strategy.isAutoInstall()) {
                                install(file);
                            }
                        }
                    });
                } catch (final IOException e) {
                    file.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUpdateError(-1, String.valueOf(e.getMessage()));
                        }
                    }, callback);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "update-download").start();
    }

    /** Opens the system installer on the downloaded file. */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No installer, or (from Android 7 on) a file: address may not leave the app: the file
            // stays downloaded.
            Log.e(TAG, "cannot open the installer for " + file + ": " + e);
        }
    }

    private UpdateStrategy strategy() {
        if (strategy == null) {
            strategy = new WifiFirstStrategy();
        }
        return strategy;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Runs the step on the main thread when there is a callback to report to. */
    private void post(Runnable step, UpdateDownloadCB callback) {
        if (callback != null) {
            mainHandler.post(step);
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
