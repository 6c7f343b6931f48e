/*
 * Exercises the update check against rows added to the server's appVersions table. A manual check
 * from the More tab offers a newer version and downloads its file for the installer. A row with
 * status 1 shows an offer at start that can't be dismissed, and when nothing newer exists the app
 * only says so on a manual check. publish adds a row with apkSize 100000 and a downloads counter
 * that the test expects to go up on download. waitForDialog waits for a showing dialog other than
 * the one passed in, which is how each step of the dialog chain is told apart from the last.
 */
package com.garlelor.falcon.stats;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.google.gson.JsonObject;
import com.rendatra.ui.fragment.MoreTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateHelperTest extends AppTestBase {

    /**
     * The content text embeds the version, so a dialog's message can be matched to the row behind
     * it.
     */
    private JsonObject publish(String version, int status) {
        JsonObject row = new JsonObject();
        row.addProperty("version", version);
        row.addProperty("status", status);
        row.addProperty("content", "新增功能 " + version);
        row.addProperty("apkSize", 100000);
        row.addProperty("downloads", 0);
        server.state().table("appVersions").add(row);
        return row;
    }

    /**
     * Passing null accepts the first showing dialog; passing the previous one skips it, since
     * getLatestDialog keeps returning it until another is shown.
     */
    private AlertDialog waitForDialog(final Dialog notThis) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != notThis && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void manualCheckOffersTheNewerVersionAndDownloadsItsFileForTheInstaller() throws Exception {
        MainActivity activity = MoreTab.open();
        idleFor(1000); // the check at the start finds the installed version: nothing to offer
        JsonObject row = publish("2.7.0", 0);
        MoreTab.tap(activity, R.id.CheckUpdate);

        AlertDialog offer = waitForDialog(null);
        assertTrue(shadowOf(offer).getMessage().toString().contains("新增功能 2.7.0"));
        assertTrue(shadowOf(offer).isCancelable());
        // Status 0 gives an offer that can be cancelled and has a visible negative button, the
        // opposite of the forced case below.
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The plugin's own dialog (UpdateDialogCreator), then the warning about mobile data.
        AlertDialog plugin = waitForDialog(offer);
        assertTrue(shadowOf(plugin).getMessage().toString().contains("最新版本: 2.7.0"));
        plugin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog warning = waitForDialog(plugin);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // DownloadNotifier's progress dialog shows the download and closes; then the installer.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The progress dialog is still the latest dialog but has closed by the time the installer
        // starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(1, row.get("downloads").getAsInt());
        // The installer's data URI points at the downloaded file, which is read whole and compared
        // byte for byte.
        byte[] file = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        assertArrayEquals(standinApk("2.7.0", 100000), file);
    }

    @Test
    public void aForcedUpdateShowsAtTheStartAndCannotBeDismissed() throws Exception {
        // Published before MainActivity starts, so the check run at start is the one that offers
        // it.
        publish("2.6.5", 1);
        Robolectric.setupActivity(MainActivity.class);

        AlertDialog offer = waitForDialog(null);
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Back is sent to the dialog directly; being non-cancelable, it stays showing.
        offer.onBackPressed();
        assertTrue(offer.isShowing());
    }

    @Test
    public void theSameVersionIsOnlyReportedOnAManualCheck() throws Exception {
        MainActivity activity = MoreTab.open();
        idleFor(1000);
        // The start check finds nothing newer and shows nothing; a manual check answers with a
        // toast and still no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        MoreTab.tap(activity, R.id.CheckUpdate);
        waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The bytes the stand-in server serves for a version (see its MoreEndpoints). */
    private static byte[] standinApk(String version, int size) {
        // Repeats the UTF-8 bytes of "falcon-<version>;" until size bytes are filled: for 2.7.0
        // the unit is the 13 bytes of "falcon-2.7.0;", so 100000 bytes hold 7692 whole copies plus
        // the 4 bytes "falc".
        byte[] name = ("falcon-" + version + ";").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = name[i % name.length];
        }
        return bytes;
    }
}
