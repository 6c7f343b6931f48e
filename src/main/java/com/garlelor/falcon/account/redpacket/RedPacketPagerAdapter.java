package com.garlelor.falcon.account.redpacket;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garlelor.falcon.account.redpacket.fragments.MyExperienceMoneyFragment;
import com.garlelor.falcon.account.redpacket.fragments.MyRedPacketFragment;
import com.garlelor.falcon.account.redpacket.fragments.RedPacketListFragment;
import com.garlelor.falcon.retrofit.model.mine.BaseEntity;

import java.util.List;

/**
 * Supplies the pages of the red-packet screen: the entity list gives the number of tabs and their
 * titles, while the position alone picks the fragment. Position 0 is MyRedPacketFragment, position
 * 1 is MyExperienceMoneyFragment, and every later position gets a new RedPacketListFragment.
 */
public class RedPacketPagerAdapter extends FragmentPagerAdapter {

    private List<BaseEntity> entities = null;

    public RedPacketPagerAdapter(FragmentManager fm, List<BaseEntity> entities) {
        super(fm);
        this.entities = entities;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new MyExperienceMoneyFragment();
        } else if (position == 0) {
            return new MyRedPacketFragment();
        } else {
            return new RedPacketListFragment();
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so no fragment is ever requested.
        return entities != null ? entities.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the entity at the same index, so the entity order has to match the
        // fragment order in getItem.
        return entities != null ? entities.get(position).getName() : null;
    }
}
