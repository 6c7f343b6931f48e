package com.garlelor.falcon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.garlelor.falcon.base.BaseActivity;

/**
 * The launcher and main screen: the four tabs (Home, Finance, Account, More) in a pager under a
 * bottom tab bar.
 */
public class MainActivity extends BaseActivity {

    static final int TAB_HOME = 0;
    static final int TAB_FINANCE = 1;
    static final int TAB_ACCOUNT = 2;
    static final int TAB_SETTING = 3;

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_finance, R.id.tab_account, R.id.tab_setting};

    private ViewPager pager;
    private RadioGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findView(R.id.main_pager);
        tabs = findView(R.id.main_tabs);
        pager.setOffscreenPageLimit(TAB_IDS.length - 1);
        pager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.check(TAB_IDS[position]);
            }
        });
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        pager.setCurrentItem(i, false);
                    }
                }
            }
        });
        tabs.check(TAB_IDS[TAB_HOME]);
    }

    /**
     * Makes the page of each tab.
     */
    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new Fragment();
        }

        @Override
        public int getCount() {
            return TAB_IDS.length;
        }
    }
}
