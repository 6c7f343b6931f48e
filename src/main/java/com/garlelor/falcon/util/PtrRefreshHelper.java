/*
 * Sets up a pull-to-refresh layout with a MaterialHeader coloured from an app colour array. The
 * header is registered both as the header view and as a UI handler, so it follows pull progress.
 * The method then tunes the pull resistance, the refresh trigger distance and the close animation
 * durations.
 */
package com.garlelor.falcon.util;

import android.content.Context;

import com.garlelor.falcon.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * PtrFrameLayout 相关
 */

public class PtrRefreshHelper {

    public static void setupRefreshHeader(Context context, PtrClassicFrameLayout ptrLayout) {
        final MaterialHeader header = new MaterialHeader(context);
        int[] colors = context.getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(-1, -2);
        header.setLayoutParams(params);
        header.setPadding(0, AppUtils.dp2px(15), 0, AppUtils.dp2px(10));
        header.setPtrFrameLayout(ptrLayout);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setLastUpdateTimeRelateObject(context);
        ptrLayout.setResistance(1.7f);
        // A refresh starts once the pull reaches 1.2 times the header height.
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        // Both durations are in milliseconds.
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
    }

}
