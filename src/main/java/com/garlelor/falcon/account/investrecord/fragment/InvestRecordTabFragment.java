/*
 * Builds a three-tab pager of investment-record lists once the view exists. The record type from
 * the arguments picks the tab titles. Each title is paired with that type in a BaseEntity and
 * handed to InvestPagerAdapter. The SmartTabLayout is inflated into the tab container and then
 * bound to the pager.
 */
package com.garlelor.falcon.account.investrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.investrecord.InvestPagerAdapter;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.retrofit.model.mine.BaseEntity;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.view.XViewPager;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordTabFragment extends BaseLazyFragment {

    /**
     * The type is stored under "record_type", the key initTabs reads back; without it the screen
     * gets no pages.
     */
    public static InvestRecordTabFragment newInstance(String recordType) {
        Bundle bundle = new Bundle();
        bundle.putString("record_type", recordType);

        InvestRecordTabFragment fragment = new InvestRecordTabFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_layout_template, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs();
    }

    private void initTabs() {
        List<BaseEntity> list = new ArrayList<>();

        String[] tabs = getResources().getStringArray(R.array.invest_record_tab);
        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance.
        String recordType = getArguments().getString("record_type", null);
        // A null type returns before any adapter is set, so the pager stays empty.
        if (recordType == null) {
            return;
        }

        // Only "定期项目" switches to the fixed_record_tab titles; any other type keeps
        // invest_record_tab. Either array needs at least three entries, or tabs[2] throws.
        if ("定期项目".equals(recordType)) {
            tabs = getResources().getStringArray(R.array.fixed_record_tab);
        }

        list.add(new BaseEntity(recordType, tabs[0]));
        list.add(new BaseEntity(recordType, tabs[1]));
        list.add(new BaseEntity(recordType, tabs[2]));

        XViewPager mPager = (XViewPager) findView(R.id.viewPager);
        FrameLayout tabStrips = (FrameLayout) findView(R.id.tab);
        ViewGroup.LayoutParams params = tabStrips.getLayoutParams();
        params.height = AppUtils.dp2px(32);
        tabStrips.setLayoutParams(params);

        // The tab layout is inflated into the strip first, because the findView for investment_tab
        // below only finds it after this addView.
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_investment_tab,
                tabStrips, false);
        tabStrips.addView(tabView);
        //设置tab背景颜色
        final SmartTabLayout mViewPagerTab = (SmartTabLayout) findView(R.id.investment_tab);
        mViewPagerTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.purely_white));
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild their
        // lists.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new InvestPagerAdapter(getChildFragmentManager(), list));
        mViewPagerTab.setViewPager(mPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
