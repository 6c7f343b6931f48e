package com.garlelor.falcon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.login.LoginFragment;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.stats.UpdateHelper;
import com.rendatra.setting.gesture.GesturePwdActivity;
import com.rendatra.ui.fragment.AccountFragment;
import com.rendatra.ui.fragment.FinanceFragment;
import com.rendatra.ui.fragment.HomeFragment;
import com.rendatra.ui.fragment.SettingFragment;

/**
 * The launcher and main screen: the four tabs (Home, Finance, Account, More) in a pager under a
 * bottom tab bar. The Account tab shows the login form while logged out. At the start, a
 * logged-in user with a gesture password unlocks first.
 */
public class MainActivity extends BaseActivity {

    static final int TAB_HOME = 0;
    static final int TAB_FINANCE = 1;
    static final int TAB_ACCOUNT = 2;
    static final int TAB_SETTING = 3;

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_finance, R.id.tab_account, R.id.tab_setting};
    /** The item id of the Account tab's login page, so the pager tells it from the account page. */
    private static final long LOGIN_PAGE_ID = TAB_IDS.length;

    private ViewPager pager;
    private RadioGroup tabs;
    private TabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findView(R.id.main_pager);
        tabs = findView(R.id.main_tabs);
        adapter = new TabAdapter(getSupportFragmentManager());
        pager.setOffscreenPageLimit(TAB_IDS.length - 1);
        pager.setAdapter(adapter);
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
        if (savedInstanceState == null) {
            if (LoginManager.isLoggedIn() && UserStore.isGesturePwdEnabled() && !LoginManager.isUnlocked()) {
                Intent intent = new Intent(this, GesturePwdActivity.class);
                intent.putExtra("gesture_status", 888);
                startActivity(intent);
            } else {
                UpdateHelper.checkUpdate(this);
            }
            handleType(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleType(intent);
    }

    /**
     * The Intent extra "type" says where the user comes from: a registration or a withdrawal shows
     * the account, a login left by back after a logout the Home tab, a web page's fixed-plan link
     * the Finance tab.
     */
    private void handleType(Intent intent) {
        String type = intent.getStringExtra("type");
        boolean loggedIn = LoginManager.isLoggedIn();
        updateMoreFragment(loggedIn);
        adapter.notifyDataSetChanged();
        if ("定投详情".equals(type)) {
            openInvestDetail(0, -1);
        } else if ("login".equals(type)) {
            showHomeTab();
        } else if ("register".equals(type) || "cash_success".equals(type)) {
            selectAccountTab(loggedIn);
        }
    }

    /** Shows the Finance tab at its page (0 fixed plans, 1 direct products, 2 transfers). */
    public void openInvestDetail(int page, int child) {
        tabs.check(TAB_IDS[TAB_FINANCE]);
        ((FinanceFragment) page(TAB_FINANCE)).selectTab(page, child);
    }

    /** Shows the Account tab, with the account page when logged in, else the login form. */
    public void selectAccountTab(boolean loggedIn) {
        adapter.notifyDataSetChanged();
        tabs.check(TAB_IDS[TAB_ACCOUNT]);
    }

    /** Shows or hides the More tab's log-out button. */
    public void updateMoreFragment(boolean loggedIn) {
        ((SettingFragment) page(TAB_SETTING)).setExitButtonVisible(loggedIn);
    }

    /** After a logout: the Account tab goes back to the login form and the Home tab shows. */
    public void showHomeTab() {
        adapter.notifyDataSetChanged();
        tabs.check(TAB_IDS[TAB_HOME]);
    }

    /** The fragment of the tab, made if the pager has not made it yet. */
    private Fragment page(int position) {
        adapter.startUpdate(pager);
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
        adapter.finishUpdate(pager);
        return fragment;
    }

    /**
     * Makes the page of each tab; the Account tab's page follows the login state.
     */
    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_HOME:
                    return new HomeFragment();
                case TAB_FINANCE:
                    return FinanceFragment.newInstance();
                case TAB_ACCOUNT:
                    return LoginManager.isLoggedIn() ? new AccountFragment() : new LoginFragment();
                default:
                    return new SettingFragment();
            }
        }

        @Override
        public long getItemId(int position) {
            return position == TAB_ACCOUNT && !LoginManager.isLoggedIn() ? LOGIN_PAGE_ID : position;
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof LoginFragment && LoginManager.isLoggedIn()
                    || object instanceof AccountFragment && !LoginManager.isLoggedIn()) {
                return PagerAdapter.POSITION_NONE;
            }
            return PagerAdapter.POSITION_UNCHANGED;
        }

        /** A page replaced at log-in or log-out goes, so the next one is made new. */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            getSupportFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return TAB_IDS.length;
        }
    }
}
