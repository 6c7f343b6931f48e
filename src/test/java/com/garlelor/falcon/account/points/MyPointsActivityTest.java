/*
 * Opens MyPointsActivity for a user with twelve point entries and checks the usable and used
 * totals. It loads the second page by clicking the refresh layout's ClassicsFooter, then checks
 * that back returns result code 200.
 */
package com.garlelor.falcon.account.points;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyPointsActivityTest extends AppTestBase {

    @Test
    public void showsTheTotalsAndPagesThroughTheEntries() throws Exception {
        logIn("wangwu", "abc12345");
        ActivityController<MyPointsActivity> controller = Robolectric.buildActivity(MyPointsActivity.class).setup();
        MyPointsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TextView useful = activity.findViewById(R.id.usefulPoints);
        // The totals and the first page are two requests answered in either order: wait for both.
        waitFor(() -> list.getAdapter().getItemCount() == 10
                && !useful.getText().toString().equals(activity.getString(R.string.a6_points_zero)));
        assertEquals("930", useful.getText().toString());
        assertEquals("50", ((TextView) activity.findViewById(R.id.usedPoints)).getText().toString());

        ViewGroup refresh = activity.findViewById(R.id.refreshLayout);
        // The footer is found by type among the refresh layout's children and idled before the
        // click; if none is found, no click happens and the wait for twelve rows fails.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            View child = refresh.getChildAt(i);
            if (child instanceof ClassicsFooter) {
                idleFor(100);
                child.performClick();
            }
        }
        // Ten entries on the first page plus two on the next.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        activity.onBackPressed();
        assertEquals(200, shadowOf(activity).getResultCode());
    }
}
