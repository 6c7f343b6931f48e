/*
 * Hosts three product lists as pages of an XViewPager, with their titles shown in a SmartTabLayout
 * strip. The page fragments and the adapter are built in initView, which runs from
 * onActivityCreated, so viewPager and pagerAdapter are null until then. selectTab lets outside
 * code switch pages and, for the middle page, pass a child page index on to that fragment.
 */
package com.rendatra.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.view.XViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财Fragment
 */
public class FinanceFragment extends BaseLazyFragment {
    private XViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private FinanceFragment2  middleFragment;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Sets an empty arguments bundle.
     */
    public static FinanceFragment newInstance() {
        Bundle args = new Bundle();
        FinanceFragment fragment = new FinanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The pager gets its adapter before the tab strip is attached, because setViewPager takes the
     * page titles and count from the adapter.
     */
    private void initView() {
        applyToolbarStyle();
        findView(R.id.toolbar_back).setVisibility(View.INVISIBLE);
        ((TextView)findView(R.id.toolbar_title)).setText(R.string.tab_finance);

        viewPager = (XViewPager) findView(R.id.finance_pager);
        initAdapter();
        viewPager.setAdapter(pagerAdapter);
        ViewGroup tab = (ViewGroup)findView(R.id.tab);
        // The tab strip comes from a separate layout added to the tab container, so it is looked
        // up inside tab.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_finance_tab, tab, false);
        tab.addView(view);
        SmartTabLayout tabLayout = (SmartTabLayout) tab.findViewById(R.id.finance_tab);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * The order in fragments must match titles: index 0, 1 and 2.
     */
    private void initAdapter() {
        FixationFragment fragmentLeft = FixationFragment.newInstance();

        middleFragment = FinanceFragment2.newInstance();

        //右侧转让理财
        AssignFragment rightFragment = new AssignFragment();

        fragments.add(fragmentLeft);
        fragments.add(middleFragment);
        fragments.add(rightFragment);

        final String[] titles = new String[]{getString(R.string.terminal_finance_product),
                getString(R.string.direct_investment_product),
                getString(R.string.credit_assignment)};

        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from titles, which has the same three entries as fragments.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            // Left empty. FragmentPagerAdapter normally detaches a page's fragment here, so this
            // way pages that scroll out of range are not detached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here rather than in onViewCreated.
        initView();
    }

    public void selectTab(int index, int childIndex) {
        // Before initView has run there is no pager, and the call is ignored. The switch is
        // animated; on the middle page, childIndex picks its product-type page.
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(index, true);
        if (index == 1) {
            // instantiateItem returns the middle fragment already held by the child
            // FragmentManager under its tag, or creates one through getItem. startUpdate and
            // finishUpdate bracket it because any transaction it opens is committed in
            // finishUpdate. The reference it returns, not necessarily the list entry, is the
            // fragment that is attached.
            pagerAdapter.startUpdate(viewPager);
            middleFragment = (FinanceFragment2) pagerAdapter.instantiateItem(viewPager, 1);
            pagerAdapter.finishUpdate(viewPager);
            middleFragment.selectPage(childIndex);
        }
    }

    public FragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
}
