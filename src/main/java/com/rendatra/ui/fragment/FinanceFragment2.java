/*
 * Hosts three investment lists as tabs of a pager, each page an InvestmentFragment built for one
 * product type. Once the activity is created, initTabs calls hideToolbar, builds the pager adapter
 * on the child fragment manager, sizes the tab strip and inflates a SmartTabLayout into it. It
 * then binds that layout to the pager so tab taps and swipes stay in step. Other code can switch
 * tabs through selectPage.
 */
package com.rendatra.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.retrofit.model.finance.ProductInfo;
import com.garlelor.falcon.view.XViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinanceFragment2 extends BaseLazyFragment {

    /**
     * Pages in tab order; getItem reads this by position, so it must hold one entry per title.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private List<ProductInfo.ProductType> products = new ArrayList<>();

    public static FinanceFragment2 newInstance() {

        Bundle args = new Bundle();

        FinanceFragment2 fragment = new FinanceFragment2();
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is inflated, so the pager and tab ids inside fragment_finance can be
        // found.
        initTabs();

    }

    private void loadProducts() {
        RetrofitClient.getApi().getProductTypes().enqueue(new Callback<ProductInfo>() {
            @Override
            public void onResponse(Call<ProductInfo> call, Response<ProductInfo> response) {
                if (response.isSuccessful()) {
                    ProductInfo productInfo = response.body();
                    if (productInfo != null) {
                        products = productInfo.getData();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductInfo> call, Throwable throwable) {

            }
        });
    }

    private void initTabs() {
        hideToolbar();
        final XViewPager pager = (XViewPager) findView(R.id.finance_pager);
        // Keeps up to two pages on each side of the current one; with three pages, all of them
        // stay created while swiping.
        pager.setOffscreenPageLimit(2);
        setupPagerAdapter();
        pager.setAdapter(pagerAdapter);

        ViewGroup tabContainer = (ViewGroup) findView(R.id.tab);
        ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
        // Fixes the tab strip at 32 dp, converted to pixels, before the tab layout is inflated
        // into it.
        lp.height = AppUtils.dp2px(32);
        tabContainer.setLayoutParams(lp);
        // attachToRoot is true, so the tab layout becomes a child of tabContainer and is then
        // looked up inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_investment_tab, tabContainer, true);
        SmartTabLayout tabLayout = (SmartTabLayout) tabContainer.findViewById(R.id.investment_tab);
        tabLayout.setViewPager(pager);
    }

    private void setupPagerAdapter() {

        final String[] titles = new String[] { "信e融", "零用系列", "楼盈计划"};

        // The second argument is the product type each page requests; the order here must match
        // titles.
        fragments.add(InvestmentFragment.newInstance("信e融", 2));
        fragments.add(InvestmentFragment.newInstance("零用计划", 4));
        fragments.add(InvestmentFragment.newInstance("楼盈计划", 3));

        // getCount follows titles.length (three), so positions 0 to 2 index both titles and
        // fragments.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
    }

    /**
     * type is a page index, 0 to 2 in the order of titles; the switch is animated.
     */
    public void selectPage(int type) {
        XViewPager viewPager = (XViewPager) findView(R.id.finance_pager);
        viewPager.setCurrentItem(type, true);
    }

}
