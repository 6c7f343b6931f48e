package com.rendatra.ui.fragment;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;

import org.robolectric.Robolectric;


/** Starts the program and taps rows of its More tab, as a user would. */
public final class MoreTab {

    private MoreTab() {
    }

    /** The program from its start, with the More tab showing. */
    public static MainActivity open() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_setting).performClick();
        return activity;
    }

    /**
     * Taps a row. The tab drops a tap within a second of the last one (wall time, kept across
     * tests), so the guard is reset first.
     */
    public static void tap(MainActivity activity, int rowId) throws Exception {
        AppTestBase.tapView(activity.findViewById(rowId));
    }
}
