/*
 * Shows the home screen as one RecyclerView: a header row with a rotating banner and two link
 * areas, an optional fixed-plan row, one row per investment product, and an optional transfer row.
 * Data comes from a Retrofit call started by onRefresh, either from a swipe or from onResume while
 * no banner list exists yet. A successful response replaces the banners, invests, fixation and
 * assign fields and tells the adapter to rebind. The adapter counts and types its rows from those
 * same fields, and the header holder hands the banner widget to the fragment, which starts and
 * stops its rotation on resume and pause.
 */
package com.rendatra.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.home.Home;
import com.garlelor.falcon.retrofit.model.home.HomeAssign;
import com.garlelor.falcon.retrofit.model.home.HomeBanner;
import com.garlelor.falcon.retrofit.model.home.HomeFixation;
import com.garlelor.falcon.retrofit.model.home.HomeInvest;
import com.garlelor.falcon.ui.fragment.banner.BannerImageHolder;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.widget.banner.BannerCallbacks;
import com.garlelor.falcon.widget.banner.BannerHolders;
import com.garlelor.falcon.widget.banner.FalconBanner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//首页
public class HomeFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, BannerCallbacks.BannerClickListener {

    private static int TYPE_HEADER = 0; //首页滚动图及图下面信息
    /**
     * Row view types that onCreateViewHolder switches on to pick a layout and holder; the values
     * only need to be distinct.
     */
    private static int TYPE_STYLE1 = 1;
    private static int TYPE_TERMINAL = 2;
    private static int TYPE_STYLE2 = 3;
    private static int TYPE_STYLE3 = 4;

    /**
     * Starts empty so getItemCount and getItemViewType can run before any load. Each successful
     * response replaces this reference with the server's list rather than filling it.
     */
    private List<HomeInvest> invests = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stays null until a successful response arrives or the header row binds and substitutes a
     * one-entry placeholder list. onResume treats null as "nothing loaded yet", and onItemClick
     * indexes into it by banner position.
     */
    private List<HomeBanner> banners;
    /**
     * At most one fixed-plan entry; when non-null it takes row 1 and shifts every investment row
     * down by one.
     */
    private HomeFixation fixation;
    /**
     * When non-null it adds exactly one row after all investment rows.
     */
    private HomeAssign assign;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only; view lookups and listener wiring happen in onViewCreated
        // through initViews.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sets up the toolbar, the list and the pull-to-refresh widget. The adapter is attached at
     * once with no data, so the list first shows only the header row, since getItemCount is 1 when
     * nothing has loaded.
     */
    private void initViews(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE hides the button but keeps its space in the toolbar layout.
        view.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE); // hide back button
        titleView.setText("首 页");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new HomeAdapter());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The refresh spinner cycles through the colors in this array resource.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        refreshLayout.setColorSchemeColors(colors);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Gives callers outside the fragment the refresh widget; it is null until onViewCreated has
     * run.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Returns the current reference. Because a successful load swaps in a new list, a caller that
     * kept an earlier result will not see later data.
     */
    public List<HomeInvest> getInvests() {
        return invests;
    }

    /**
     * Assigned as a side effect of constructing HeaderHolder, so it stays null until the header
     * row is first created; onResume and onPause check for null before using it.
     */
    private FalconBanner banner;
    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private final String tag = "HomeFragment";

    /**
     * Fetches home data asynchronously. The offline path, the response path and the failure path
     * each post a delayed call that turns the refresh spinner off (after 250 ms, 500 ms and 250
     * ms).
     */
    private void loadData() {
        if (NetworkUtils.isNetworkUnavailable()) {
            // This delayed false is queued on the same view after the setRefreshing(true) that
            // onRefresh posted, so the spinner ends hidden.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 250);

            return;
        } else {
            // The version argument is a fixed string. Retrofit runs the call in the background and
            // delivers callbacks on the Android main thread, which is why the callbacks below can
            // touch views directly.
            Call<Home> call = RetrofitClient.getApi().getHomeData("2.6.4");

            call.enqueue(new Callback<Home>() {
                @Override
                public void onResponse(Call<Home> call, Response<Home> response) {
                    try {
                        // Scheduled first, so every outcome below still stops the spinner,
                        // including the early return and a caught exception.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        // A missing body, which Retrofit gives for a non-2xx HTTP status, shows a
                        // generic failure message and leaves the old data in place.
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            return;
                        }
                        int responseCode = response.body().getResponseCode();
                        if (responseCode == 1) { // 成功
                            // All four fields are replaced before the adapter is notified, so row
                            // counts and types come from one consistent response.
                            Home home = response.body();
                            banners = home.getBannel();
                            invests = home.getInvestInfo();
                            assign = home.getTransferInfo();
                            fixation = home.getFixation();

                            // The adapter set in initViews is normally present, so this usually
                            // rebinds every row, including the header, which resets the banner
                            // pages.
                            if (recyclerView.getAdapter() == null)
                                recyclerView.setAdapter(new HomeAdapter());
                            else
                                recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            // Any other response code shows the server's info text and keeps the
                            // data loaded earlier.
                            String errorMsg = response.body().getInfo();
                            ToastUtils.showToast(errorMsg);
                        }
                    } catch (Exception ex) {
                        // An error while applying the response is printed and swallowed; the
                        // spinner has already been scheduled to stop.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Home> call, Throwable t) {
                    // Network and conversion failures arrive here, and the data already on screen
                    // stays unchanged.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 250);
                    ToastUtils.showToastRes(R.string.abnormal_network_access);
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics agent times this page under the same
        // tag.
        MobclickAgent.onPageStart(tag);
        // banners is still null only before a successful load and before the header has bound its
        // placeholder list, so this automatic refresh stops once either of those has happened.
        if (banners == null) {
            onRefresh(); //尚未加载过数据时执行刷新
        }

        // Resumes the 2000 ms rotation if the header already exists; the first start happens in
        // onBindViewHolder.
        if (banner != null)
            banner.startTurning(2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        // Rotation stops while the fragment is paused.
        if (banner != null)
            banner.stopTurning();
    }

    /**
     * Opens the tapped banner's link in WebViewActivity. Banners with sharing enabled also pass
     * their share fields, and login-only links get the user's identifiers in the query string.
     */
    @Override
    public void onItemClick(int position) {
        //打开外链轮播链接
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        HomeBanner homeBanner = banners.get(position);

        if (homeBanner.getShareStatus() == 1) {//1:有分享
            String url;
            User user = UserStore.getUser();
            // User fields are added only when the banner needs login, the login manager reports a
            // session and a stored user exists. Otherwise the link gets just "?version=" and the
            // fixed version string.
            if (homeBanner.getNeedLogin() == 1 && LoginManager.isLoggedIn() && user != null) {
                url = homeBanner.getLink() + "?custInfoId=" + user.getCustInfoId() + "&custId=" + user.getId() + "&evaluationFlag=" + user.getEvaluationFlag() + "&version=2.6.4";
            } else {
                url = homeBanner.getLink() + "?version=2.6.4";
            }
            intent.putExtra("url", url);

            // shareStatus is sent as a String and needLogin as an int, so the receiving activity
            // must read each with the matching getter.
            intent.putExtra("shareStatus", homeBanner.getShareStatus() + "");
            intent.putExtra("needLogin", homeBanner.getNeedLogin());

            intent.putExtra("shareLink", homeBanner.getShareLink());
            intent.putExtra("shareContent", homeBanner.getShareContent());
            intent.putExtra("shareTitle", homeBanner.getShareTitle());
            intent.putExtra("controlAddress", homeBanner.getControlAddress());

        } else {
            // Banners without sharing open their link as given, with no query parameters added.
            intent.putExtra("url", homeBanner.getLink());
        }

        startActivity(intent);
    }

    /**
     * Entry point both for the swipe gesture and for onResume's first load.
     */
    @Override
    public void onRefresh() {
        // Posted rather than called directly, so it is queued ahead of the delayed false that
        // loadData schedules on the same view.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        loadData();
    }

    /**
     * Maps positions to rows: 0 is the header, 1 is the fixed plan when present, then one row per
     * investment, then the transfer row when present. Every rule reads the fragment's fields live,
     * so the adapter keeps no data of its own.
     */
    private class HomeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header holder's constructor also stores the banner widget in the fragment, which
            // the header bind below depends on.
            if (viewType == TYPE_HEADER) {
                return new HeaderHolder(LayoutInflater.from(getActivity()).inflate(R.layout.home_header, parent, false));
            } else if (viewType == TYPE_STYLE1) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_collection_style1, parent, false);
                return new CollectionHolder(layout);
            } else if (viewType == TYPE_TERMINAL) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_terminal, parent, false);
                return new FixationHolder(layout);
            } else if (viewType == TYPE_STYLE2) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_collection_style2, parent, false);
                return new InvestHolder(layout);
            } else if (viewType == TYPE_STYLE3) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_collection_style3, parent, false);
                return new AssignHolder(layout);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // Position 0 is always the header, whatever data has loaded.
                if (position == 0) {
                    // With no banners, a single placeholder page gives the banner something to
                    // show. This also makes banners non-null, which stops onResume's automatic
                    // refresh.
                    if (banners == null || banners.size() == 0) {
                        banners = new ArrayList<HomeBanner>();
                        HomeBanner homeBanner = new HomeBanner();
                        homeBanner.setImagurl("default");
                        banners.add(homeBanner);
                    }
                    // The same list instance is used by onItemClick, so the click position
                    // indexes into exactly what is shown.
                    banner.setPages(new BannerHolders.BannerHolderCreator() {
                        @Override
                        public Object create() {
                            // Each banner page gets a new BannerImageHolder from this factory.
                            return createHolder();
                        }

                        public BannerImageHolder createHolder() {
                            return new BannerImageHolder();
                        }
                    }, banners);

                    banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                    // Taps on pages are routed to the fragment's onItemClick.
                    banner.setOnItemClickListener(HomeFragment.this);
                    // The isTurning check avoids restarting the 2000 ms rotation each time the
                    // header rebinds after a reload.
                    if (!banner.isTurning()) banner.startTurning(2000);

                    final HeaderHolder headerHolder = (HeaderHolder) holder;
                    // Each of the six header views gets its own ActionClickListener, which picks
                    // the page by view id, so the icon, title and subtitle of one area all open
                    // the same page.
                    headerHolder.safeIcon.setOnClickListener(new ActionClickListener());
                    headerHolder.safeTitle.setOnClickListener(new ActionClickListener());
                    headerHolder.safeSubtitle.setOnClickListener(new ActionClickListener());

                    headerHolder.infoIcon.setOnClickListener(new ActionClickListener());
                    headerHolder.infoTitle.setOnClickListener(new ActionClickListener());
                    headerHolder.infoSubtitle.setOnClickListener(new ActionClickListener());
                } else {
                    // Non-header rows use the same getItemViewType rule that onCreateViewHolder
                    // used, so each cast below matches the holder built for that type.
                    if (getItemViewType(position) == TYPE_TERMINAL) {
                        FixationHolder fixationHolder = (FixationHolder) holder;
                        // With no fixation data, fixed zero ranges are shown in the same format as
                        // real data, and the row stays clickable.
                        if (fixation == null) {
                            String rate = "0.00 ~ 0.00%";
                            // For "0.00 ~ 0.00%" len is 12, so index 11 is the '%'. For "0 ~ 0个月"
                            // len is 7, and len - 2 = 5 is where the two-character month unit
                            // starts.
                            int len = rate.length();
                            fixationHolder.rateText.setText(SpanUtils.setSmallSizeSpanToEnd(rate, len - 1));
                            String deadlineLabel = "0 ~ 0个月";
                            len = deadlineLabel.length();
                            fixationHolder.deadlineText.setText(SpanUtils.setSmallSizeSpanToEnd(deadlineLabel, len - 2));
                            fixationHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) getActivity()).openInvestDetail(0, -1);
                                }
                            });

                            return;
                        }
                        // The rate is shown as a range; for example, if the formatter returns
                        // "6.00" and "9.00", the text is "6.00 ~ 9.00%" (length 12), and len - 1
                        // marks the final percent sign.
                        String rate = NumberFormatter.format2Decimals(fixation.getRateDown()) + " ~ " + NumberFormatter.format2Decimals(fixation.getRateUp()) + "%";

                        int len = rate.length();
                        fixationHolder.rateText.setText(SpanUtils.setSmallSizeSpanToEnd(rate, len - 1));
                        // Period, lock-up and notice texts come preformatted on the server object
                        // and are shown unchanged.
                        fixationHolder.deadlineText.setText(fixation.getAssignmentPeriodStr());
                        fixationHolder.transferLimitText.setText(fixation.getLockUpPeriodStr());
                        fixationHolder.featureText.setText(fixation.getNotifyStr());
                        fixationHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).openInvestDetail(0, -1);
                            }
                        });
                    } else if (getItemViewType(position) == TYPE_STYLE2) {
                        // Investment rows start after the header and the optional fixation row.
                        // With fixation present, position 2 maps to invests index 0; without it,
                        // position 1 does.
                        InvestHolder investHolder = (InvestHolder) holder;
                        int index = position - getFixationCount() - 1; //实际引用的索引
                        if (index == invests.size() - 1) {//最后一个去掉分割线
                            investHolder.contentGap.setVisibility(View.GONE);
                        } else {
                            investHolder.contentGap.setVisibility(View.VISIBLE);
                        }

                        HomeInvest invest = invests.get(index);
                        String rate = NumberFormatter.format2Decimals(invest.getRateDown()) + " ~ " + NumberFormatter.format2Decimals(invest.getRateUp()) + "%";
                        int len = rate.length();
                        investHolder.rateText.setText(SpanUtils.setSmallSizeSpanToEnd(rate, len - 1));//利率

                        //3-快速回款，4-每周回款，收款类型
                        String productType = invest.getProductType();
                        // Label, feature, period and click target are reset to defaults before the
                        // product-type branches so a recycled holder does not keep another
                        // product's values. An empty productType keeps these defaults.
                        investHolder.rateLabel.setText(R.string.income_rate);
                        investHolder.featureText.setText("");
                        investHolder.periodText.setText("");
                        investHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).openInvestDetail(1, 0);
                            }
                        });

                        if (!TextUtils.isEmpty(productType)) {
                            // Types "3" and "6" look the same (daily rate, range in days) but open
                            // the detail screen with different second arguments.
                            if ("3".equals(productType)) {
                                investHolder.featureText.setText("快速回款");
                                investHolder.rateLabel.setText("日利率");
                                // For example, periods 7 and 30 give "7 ~ 30天", and len - 1 points
                                // at the one-character day unit.
                                String deadline = invest.getPersiodDown() + " ~ " + invest.getPersiodUp() + "天";
                                len = deadline.length();
                                investHolder.periodText.setText(SpanUtils.setSmallSizeSpanToEnd(deadline, len - 1));
                                investHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) getActivity()).openInvestDetail(1, 2);
                                    }
                                });
                            } else if ("4".equals(productType)) {
                                investHolder.featureText.setText("每周回款");
                                // Weekly items join the bounds with " / " instead of " ~ " and
                                // keep the default rate label.
                                String deadline = invest.getPersiodDown() + " / " + invest.getPersiodUp() + "周";
                                len = deadline.length();
                                investHolder.periodText.setText(SpanUtils.setSmallSizeSpanToEnd(deadline, len - 1));
                                investHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) getActivity()).openInvestDetail(1, 1);
                                    }
                                });
                            } else if ("6".equals(productType)) {
                                investHolder.featureText.setText("快速回款");
                                investHolder.rateLabel.setText("日利率");
                                String deadline = invest.getPersiodDown() + " ~ " + invest.getPersiodUp() + "天";
                                len = deadline.length();
                                investHolder.periodText.setText(SpanUtils.setSmallSizeSpanToEnd(deadline, len - 1));
                                investHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) getActivity()).openInvestDetail(1, 0);
                                    }
                                });
                            } else {
                                // Any other type shows months. The unit "个月" is two characters
                                // long, hence len - 2.
                                investHolder.featureText.setText("收益稳定");
                                String deadline = invest.getPersiodDown() + " ~ " + invest.getPersiodUp() + "个月";
                                len = deadline.length();
                                investHolder.periodText.setText(SpanUtils.setSmallSizeSpanToEnd(deadline, len - 2));
                                investHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) getActivity()).openInvestDetail(1, 0);
                                    }
                                });
                            }
                        }

                    } else if (getItemViewType(position) == TYPE_STYLE3) {
                        // assign is non-null here because TYPE_STYLE3 is returned only when
                        // getAssignCount is 1.
                        AssignHolder assignHolder = (AssignHolder) holder;
                        String rate = NumberFormatter.format2Decimals(assign.getRateDown()) + " ~ " + NumberFormatter.format2Decimals(assign.getRateUp()) + "%";
                        int len = rate.length();
                        assignHolder.rateText.setText(SpanUtils.setSmallSizeSpanToEnd(rate, len - 1));//利率
                        assignHolder.periodText.setText(assign.getPeriodDesc()); //周期说明
                        assignHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).openInvestDetail(2, -1);
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                // An error while binding one row is printed, and that row may stay partly filled;
                // other rows are not affected.
                ex.printStackTrace();
            }
        }

        private int getFixationCount() {//定期计划数据为空时按 0 计
            int fixationCount = fixation != null ? 1 : 0;

            return fixationCount;
        }

        private int getInvestCount() {
            return invests.size();
        }

        private int getAssignCount() {
            return assign != null ? 1 : 0;
        }

        /**
         * Worked example: with fixation present, three investments and a transfer entry, there are
         * 6 rows. Position 1 is TYPE_TERMINAL, positions 2 to 4 pass position <= 3 + 1 and are
         * TYPE_STYLE2, and position 5 lies in (4, 5], so it is TYPE_STYLE3.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_HEADER;
            else {
                // When fixation is null, position 1 falls through to the investment check below.
                if (position == 1) {
                    if (fixation != null)
                        return TYPE_TERMINAL;
                }
                if (position <= getInvestCount() + getFixationCount()) {
                    return TYPE_STYLE2;
                } else if (position > getInvestCount() + getFixationCount() && position <= getInvestCount() + getAssignCount() + getFixationCount()) {
                    return TYPE_STYLE3;
                }
            }
            // Reached only for positions at or beyond getItemCount.
            return -1;
        }

        @Override
        public int getItemCount() {
            int fixationCount = getFixationCount(); // 0 or 1
            int assignCount = getAssignCount(); // 0 or 1
            int investCount = invests.size();

            return 1 + fixationCount + assignCount + investCount; // increment by 1, counting header
        }


        /**
         * Holds the header's two link areas. Its constructor also stores the banner view in the
         * fragment's banner field, which onBindViewHolder, onResume and onPause depend on.
         */
        private class HeaderHolder extends RecyclerView.ViewHolder {
            ImageView safeIcon;
            TextView safeTitle;
            TextView safeSubtitle;
            ImageView infoIcon;
            TextView infoTitle;
            TextView infoSubtitle;

            HeaderHolder(View itemView) {
                super(itemView);

                banner = (FalconBanner) itemView.findViewById(R.id.convenientBanner);

                safeIcon = (ImageView) itemView.findViewById(R.id.iv_home_safe);
                safeTitle = (TextView) itemView.findViewById(R.id.tv_home_safe);
                safeSubtitle = (TextView) itemView.findViewById(R.id.tv_home_sub_safe);

                infoIcon = (ImageView) itemView.findViewById(R.id.iv_home_info);
                infoTitle = (TextView) itemView.findViewById(R.id.tv_home_info);
                infoSubtitle = (TextView) itemView.findViewById(R.id.tv_home_sub_info);
            }
        }

        /**
         * Shared by the six header views; it switches on the clicked view's id and does nothing
         * for any other id.
         */
        private class ActionClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.iv_home_safe: // 安全保障图标
                    case R.id.tv_home_safe: // 安全保障标题
                    case R.id.tv_home_sub_safe: // 安全保障副标题
                        Intent safeGuard = new Intent(getActivity(), WebViewActivity.class);
                        // Opens a fixed security page in the in-app web view.
                        safeGuard.putExtra("url", "https://www.lender.example/appIndex/securityPage");
                        startActivity(safeGuard);
                        break;

                    case R.id.iv_home_info: // 信息披露
                    case R.id.tv_home_info:
                    case R.id.tv_home_sub_info:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity.class);
                        // The information page adds a "type" extra that the security page does not
                        // send.
                        intent.putExtra("type", "info_show");
                        intent.putExtra("url", "https://www.lender.example/mobileWeb/informain/mobileInforDis?osType=Android");
                        startActivity(intent);
                        break;
                }
            }
        }

        /**
         * Used for TYPE_STYLE2 rows; contentGap is the divider that is hidden on the last
         * investment row.
         */
        class InvestHolder extends RecyclerView.ViewHolder {
            private TextView rateText;
            private TextView periodText;
            private View contentGap;
            private TextView featureText;
            private TextView rateLabel;

            InvestHolder(View itemView) {
                super(itemView);
                rateText = (TextView) itemView.findViewById(R.id.cell1_text);
                periodText = (TextView) itemView.findViewById(R.id.cell3_text);
                contentGap = itemView.findViewById(R.id.content_gap);
                featureText = (TextView) itemView.findViewById(R.id.product_feature);
                rateLabel = (TextView) itemView.findViewById(R.id.tv_rate);
            }
        }

        private class CollectionHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView subText;
            TextView periodText;
            Button investButton;

            CollectionHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.cell1_text);
                subText = (TextView) itemView.findViewById(R.id.cell2_text);
                periodText = (TextView) itemView.findViewById(R.id.cell3_text);
                investButton = (Button) itemView.findViewById(R.id.btn_invest);
            }
        }

        /**
         * Used for the transfer row; it looks up the same cell1 and cell3 ids as the investment
         * layout but reads only the rate and period.
         */
        private class AssignHolder extends RecyclerView.ViewHolder {
            private TextView rateText;
            private TextView periodText;

            AssignHolder(View itemView) {
                super(itemView);
                rateText = (TextView) itemView.findViewById(R.id.cell1_text);
                periodText = (TextView) itemView.findViewById(R.id.cell3_text);
            }
        }

        /**
         * Used for the fixed-plan row at position 1; the bind fills all four text views when
         * fixation data exists.
         */
        class FixationHolder extends RecyclerView.ViewHolder {
            private TextView rateText;
            private TextView deadlineText;
            private TextView featureText;
            private TextView transferLimitText; //锁定期标签

            FixationHolder(View itemView) {
                super(itemView);
                rateText = (TextView) itemView.findViewById(R.id.income_rate);
                deadlineText = (TextView) itemView.findViewById(R.id.deadline);
                featureText = (TextView) itemView.findViewById(R.id.product_feature);
                transferLimitText = (TextView) itemView.findViewById(R.id.transfer_limit_label);
            }
        }
    }
}
