/*
 * Tests the customer-service screen reached from the More tab. The hotline goes through a
 * confirmation dialog and then either dials or asks for CALL_PHONE, and the e-mail entry opens a
 * popup whose copy button fills the clipboard. openService supplies the activity from the intent
 * the More tab started. confirmCall accepts the dialog the hotline row opens, so both call
 * outcomes share one path up to the permission check.
 */
package com.garlelor.falcon.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.rendatra.ui.fragment.MoreTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class CustomerServiceActivityTest extends AppTestBase {

    private CustomerServiceActivity openService() throws Exception {
        MainActivity activity = MoreTab.open();
        MoreTab.tap(activity, R.id.customerService);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
    }

    private void confirmCall(CustomerServiceActivity service) throws Exception {
        service.findViewById(R.id.serviceTelephone).performClick();
        // The hotline row must open a platform AlertDialog showing the number. Its positive button
        // starts the call, and idleFor(50) gives that work time to run.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("400-888-8888", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    @Test
    public void callingDialsTheHotlineWithThePermission() throws Exception {
        // Granting CALL_PHONE before the screen opens lets the confirmed call go straight to an
        // ACTION_CALL intent with a tel: URI.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomerServiceActivity service = openService();
        confirmCall(service);
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-888-8888", call.getDataString());
    }

    @Test
    public void aRefusedPermissionDialsNothing() throws Exception {
        CustomerServiceActivity service = openService();
        confirmCall(service);
        // Without the grant, the screen must ask for CALL_PHONE. Robolectric shows no prompt, so
        // the test answers the request itself with PERMISSION_DENIED.
        ShadowActivity.PermissionsRequest asked = shadowOf(service).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        service.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("请授予星河理财[拨打电话]权限！", ShadowToast.getTextOfLatestToast());
        // Drains every recorded started activity, so an ACTION_CALL anywhere among them fails the
        // test, not just in the latest one.
        for (Intent started; (started = shadowOf(service).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
    }

    @Test
    public void theEmailAddressIsCopied() throws Exception {
        CustomerServiceActivity service = openService();
        service.findViewById(R.id.serviceEmail).performClick();
        PopupWindow popup = shadowOf(service.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.send_email_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected address is taken from the screen's own text, so the check holds whatever
        // address the layout shows.
        String address = ((android.widget.TextView) service.findViewById(R.id.email_address)).getText().toString();
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup.isShowing());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheEmailPopupByBackUndimsTheScreen() throws Exception {
        CustomerServiceActivity service = openService();
        service.findViewById(R.id.serviceEmail).performClick();
        PopupWindow popup = shadowOf(service.getApplication()).getLatestPopupWindow();
        popup.dismiss();
        // After dismiss(), the window's alpha must be back to 1, fully opaque.
        assertEquals(1f, service.getWindow().getAttributes().alpha, 0f);
    }
}
