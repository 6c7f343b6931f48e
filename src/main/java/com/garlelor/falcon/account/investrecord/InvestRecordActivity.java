/*
 * Shows the user's investment records in a pager with one page per entry of recordTypes, under a
 * tab strip that is inflated into the tab container at start. Each page is an
 * InvestRecordTabFragment built from its type string. The same string is the page title, so a
 * tab's label and its page's type always match. Page starts and ends go to the analytics agent on
 * resume and pause.
 */
package com.garlelor.falcon.account.investrecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.investrecord.fragment.InvestRecordTabFragment;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.view.XViewPager;

/**
 * 投资记录: one page per record type, the fixed plans ("定期项目") and the direct products, each an
 * InvestRecordTabFragment with its own three record tabs. Started from the Account grid's first
 * entry.
 */
public class InvestRecordActivity extends BaseActivity {
    /**
     * Page name sent to MobclickAgent at page start and page end, so the two calls report the same
     * page.
     */
    private final String tag = "InvestRecordActivity";

    /**
     * The record types, also the page titles. "定期项目" selects the fixed lists in the record
     * fragments; any other type selects the direct lists.
     */
    private final String[] recordTypes = new String[]{"定期项目", "直投项目"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_record);
        initViews();
    }

    private void initViews() {
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("投资记录");
        TextView toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        XViewPager viewPager = (XViewPager) findViewById(R.id.viewPager);
        // A limit equal to the page count keeps every page alive offscreen, so switching tabs
        // never rebuilds a record fragment or reloads its lists.
        viewPager.setOffscreenPageLimit(recordTypes.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount returns recordTypes.length, so position always indexes inside the
                // array; adding a type there adds both a page and a tab.
                return InvestRecordTabFragment.newInstance(recordTypes[position]);
            }

            @Override
            public int getCount() {
                return recordTypes.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return recordTypes[position];
            }
        });

        ViewGroup tabs = (ViewGroup) findViewById(R.id.tab);
        // The strip is inflated with attachToRoot false and then added by hand, so it gets its
        // layout params from the tabs container and lies inside it.
        tabs.addView(LayoutInflater.from(this).inflate(R.layout.layout_finance_tab, tabs, false));
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(R.id.finance_tab);
        // Binding to the pager makes the strip draw one tab per page, labelled through
        // getPageTitle, that is, with the strings of recordTypes.
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPageStart are paired here, and onPause and onPageEnd below, so each visit
        // is reported as one page session.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(tag);
    }
}
