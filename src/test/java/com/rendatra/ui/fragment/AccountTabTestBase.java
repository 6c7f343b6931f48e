package com.rendatra.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the Account tab's tests: the program started, logged in, on the Account tab. */
public abstract class AccountTabTestBase extends AppTestBase {

    protected MainActivity activity;
    protected AccountFragment fragment;

    /** The program from its start, logged in, on the Account tab once the fund has loaded. */
    protected void openAccountTab(String username) throws Exception {
        logIn(username, "abc12345");
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_account).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                fragment = (AccountFragment) f;
            }
        }
        waitFor(() -> text(R.id.totalMoney).length() > 0);
    }

    protected String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** A tap a second after the last one, as AppUtils.isFastClick lets through. */
    protected void click(int id) throws Exception {
        tapView(fragment.getView().findViewById(id));
    }

    protected Intent nextStarted(Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** The newest dialog on screen that holds this view (a later load may open another one over it). */
    static Dialog shownWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected void refreshTwice() throws Exception {
        for (int i = 0; i < 2; i++) {
            fragment.refreshDelayed();
            idleFor(1500);
        }
    }

}
