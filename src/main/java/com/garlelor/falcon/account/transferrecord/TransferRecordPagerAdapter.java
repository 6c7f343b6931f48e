/*
 * A ViewPager adapter for the transfer record screen. The page count and page titles come from the
 * given BaseEntity list, but each position's fragment is fixed by its index, so the list order
 * must match the fragments.
 */
package com.garlelor.falcon.account.transferrecord;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garlelor.falcon.account.transferrecord.fragment.SoldTransferRecordFragment;
import com.garlelor.falcon.account.transferrecord.fragment.TransferRecordFragment;
import com.garlelor.falcon.account.transferrecord.fragment.TransferingRecordFragment;
import com.garlelor.falcon.retrofit.model.mine.BaseEntity;

import java.util.List;

/**
 * 转让记录界面的viewpager适配器
 */
public class TransferRecordPagerAdapter extends FragmentPagerAdapter {
    /**
     * When this is null, the adapter reports zero pages and null titles.
     */
    private List<BaseEntity> items = null;

    public TransferRecordPagerAdapter(FragmentManager fm, List<BaseEntity> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the in-progress list, 1 is the sold list, and 2 or higher is
        // TransferRecordFragment. FragmentPagerAdapter asks for a new fragment only when the
        // FragmentManager has none stored for that position.
        if (position == 0) {
            return new TransferingRecordFragment();//转让中
        } else if (position == 1) {
            return new SoldTransferRecordFragment();//已出让
        } else {
            return new TransferRecordFragment();
        }
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the item at the same index, so the list needs an entry for each page it counts.
        return (items != null) ? items.get(position).getName() : null;
    }
}
