/*
 * Hosts the transfer-record screen: three tabs whose titles come from the transfer_record_tab
 * string array. Each page is supplied by TransferRecordPagerAdapter and switched through a
 * SmartTabLayout. The tab strip is inflated into the tab container at run time and then bound to
 * the pager. Analytics page tracking runs between onResume and onPause.
 */
package com.garlelor.falcon.account.transferrecord.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.transferrecord.TransferRecordPagerAdapter;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.retrofit.model.mine.BaseEntity;
import com.garlelor.falcon.view.XViewPager;

import java.util.ArrayList;
import java.util.List;

public class TransferRecordActivity extends BaseActivity {
    /**
     * Page name used for the analytics page start and end calls.
     */
    private final String tag = "TransferRecordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_record);
        initViews();
    }

    private void initViews() {
        XViewPager viewPager = (XViewPager) findViewById(R.id.viewPager);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("债权转让记录");
        TextView toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each entity passes the same title as both constructor arguments; the array must hold at
        // least three items or the indexing throws.
        List<BaseEntity> entities = new ArrayList<BaseEntity>();
        String[] titles = this.getResources().getStringArray(R.array.transfer_record_tab);
        entities.add(new BaseEntity(titles[0], titles[0]));
        entities.add(new BaseEntity(titles[1], titles[1]));
        entities.add(new BaseEntity(titles[2], titles[2]));

        // The limit equals the page count, so every page stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(entities.size());
        TransferRecordPagerAdapter adapter = new TransferRecordPagerAdapter(getSupportFragmentManager(), entities);
        viewPager.setAdapter(adapter);

        ViewGroup tabs = (ViewGroup) findViewById(R.id.tab);
        // The tab layout has to be added first, because the findViewById call below looks for
        // finance_tab inside it.
        tabs.addView(LayoutInflater.from(this).inflate(R.layout.layout_finance_tab, tabs, false));
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(R.id.finance_tab);
        // Binding the tabs to the pager takes their titles from the adapter and keeps tab
        // selection and swiping in step.
        smartTabLayout.setViewPager(viewPager);
    }
    @Override
    public void onResume() {
        super.onResume();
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
