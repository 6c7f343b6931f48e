package com.garlelor.falcon.account.redpacket;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.retrofit.model.mine.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包: one tab per entry of the red_packet_tab array (红包, 加息券, 代金券), each page from
 * RedPacketPagerAdapter. Started from the Account tab for a result: a page's "立即使用" sets result
 * 404 (rate coupon) or 400 (voucher) on this activity and finishes it, and the Account tab then
 * opens the matching product list.
 */
public class RedPacketActivity extends BaseActivity {
    private final String tag = "RedPacketActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        initViews();
    }

    private void initViews() {
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("我的红包");
        TextView toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        List<BaseEntity> entities = new ArrayList<BaseEntity>();
        for (String title : getResources().getStringArray(R.array.red_packet_tab)) {
            entities.add(new BaseEntity(title, title));
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps every page alive offscreen, so switching tabs does not reload the lists.
        viewPager.setOffscreenPageLimit(entities.size());
        viewPager.setAdapter(new RedPacketPagerAdapter(getSupportFragmentManager(), entities));

        SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.red_packet_tab);
        tabLayout.setViewPager(viewPager);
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
