/*
 * Builds one page per entity for a fragment pager. Page 0 is an InvestingRecordFragment, page 1 an
 * InvestRecordFragment, and every later page an InvestedRecordFragment, each created with that
 * entity's id. Tab titles come from the entity names, and a null list gives zero pages.
 */
package com.garlelor.falcon.account.investrecord;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garlelor.falcon.account.investrecord.fragment.InvestRecordFragment;
import com.garlelor.falcon.account.investrecord.fragment.InvestedRecordFragment;
import com.garlelor.falcon.account.investrecord.fragment.InvestingRecordFragment;
import com.garlelor.falcon.retrofit.model.mine.BaseEntity;

import java.util.List;

/**
 * 类说明：投资记录
 */
public class InvestPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list reference as passed; getItem assumes it is non-null whenever
     * getCount reported pages.
     */
    private List<BaseEntity> entities = null;

    public InvestPagerAdapter(FragmentManager fm, List<BaseEntity> entityList) {
        super(fm);
        entities = entityList;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return InvestingRecordFragment.newInstance(entities.get(position).getId());
        } else if (position == 1) {
            return InvestRecordFragment.newInstance(entities.get(position).getId());
        } else {
            // Positions 2 and above all map to this fragment type.
            return InvestedRecordFragment.newInstance(entities.get(position).getId());
        }
    }

    @Override
    public int getCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return entities != null ? entities.get(position).getName() : null;
    }

}
