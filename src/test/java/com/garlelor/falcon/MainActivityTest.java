/*
 * Starts the main screen and checks four things: its four tab labels, that it opens on the first
 * page with the home tab checked, and that a tap on the account tab turns the pager to page 2.
 */
package com.garlelor.falcon;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheFourTabsAndSwitchesPages() {
        // The app's kept instance must be the test's Application, or code that reads it would see
        // another context.
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getInstance());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getChildCount());
        // The labels are compared exactly as written, inner spaces included, in tab order.
        String[] titles = {"首 页", "理 财", "我的账户", "更 多"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.main_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_home)).isChecked());

        // The account tab is the third button, so the pager should show page 2.
        activity.findViewById(R.id.tab_account).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
