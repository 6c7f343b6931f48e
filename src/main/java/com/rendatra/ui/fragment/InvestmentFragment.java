/*
 * Shows one product type's investments as a paged, sortable list with pull-to-refresh and
 * load-more. newInstance stores the product type in the arguments; onActivityCreated registers for
 * refresh events, wires the views and reads the arguments. Every reload resets page to 1 and
 * reaches loadInvestments through the pull handler, whether it is started by a pull, a sort tap,
 * an event, visibility or a returning detail screen. Each response appends to investments,
 * advances page and stores total, which the scroll listener compares against to fetch more.
 * sortType is shared: it picks the request, the highlighted header and the comparator.
 */
package com.rendatra.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.invest.model.Investment;
import com.garlelor.falcon.invest.model.InvestmentInfo;
import com.garlelor.falcon.widget.recyclerview.EndlessScrollListener;
import com.garlelor.falcon.widget.recyclerview.LoadingFooter;
import com.garlelor.falcon.widget.recyclerview.LoadingFooterHelper;
import com.garlelor.falcon.widget.recyclerview.WrapperAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 信e融和零用、楼盈
 */
public class InvestmentFragment extends BaseLazyFragment implements
        View.OnClickListener {

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String TAG = "InvestFragment";

    RecyclerView recyclerView;
    private InvestmentAdapter adapter;
    public PtrClassicFrameLayout refreshLayout;
    ImageView earningRateImg;
    ImageView periodsImg;

    LinearLayout earningRateOrder;
    LinearLayout periodsOrder;

    TextView earningRateLabel;
    TextView periodsLabel;
    TextView defaultOrderView;

    private TextView progressOrderLabel;
    private ImageView progressOrderImg;

    /**
     * Item count the server reports for the whole query; load-more stops once investments reaches
     * it.
     */
    private int total = 0;
    /**
     * Next page to request, starting at 1; reset to 1 before each refresh and advanced after each
     * successful response.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Backing list for InvestmentAdapter; cleared when page 1 arrives and appended to for later
     * pages.
     */
    private List<Investment> investments = new ArrayList<>();
    public boolean isLoading;
    private static final String PRODUCT_TYPE_KEY = "product_type";
    /**
     * 0 default, 1 and 2 rate descending and ascending, 3 and 4 period descending and ascending, 5
     * and 6 progress descending and ascending; onClick sets it, and loadInvestments,
     * resetSortColors and InvestmentComparator read it.
     */
    private int sortType = 0;
    /**
     * -1 until readArguments runs; passed to every list request.
     */
    private int productType = -1;
    /**
     * sortField and sortOrder go with every request, alongside the endpoint that sortType selects.
     */
    private String sortField = "default";
    private String sortOrder = "asc";
    private String subViewType;

    /**
     * readArguments reads both arguments back. A fragment built without this factory has no arguments
     * bundle.
     */
    public static InvestmentFragment newInstance(String subView_type,
            int productTypeInfo) {

        Bundle args = new Bundle();
        args.putString("subView_type", subView_type);
        args.putInt(PRODUCT_TYPE_KEY, productTypeInfo);
        InvestmentFragment fragment = new InvestmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_investment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unregistered in onDestroy, so from here on refresh events reach this fragment until it
        // is destroyed.
        EventBus.getDefault().register(this);
        initViews();
        // Runs before any request: onLazyLoad only posts the refresh, so productType is set by the
        // time loadInvestments runs.
        readArguments();
        // The page a pager shows first (FinanceFragment2's) is made visible before its views
        // exist, so its lazy load found no refreshLayout; it loads now.
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    /**
     * Called when a RefreshEvent is posted
     *
     * @param event 刷新事件
     */
    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        if (event == null) {
            return;
        }
        // Only the purchase and network-failure messages trigger a reload; any other message is
        // ignored.
        if (RefreshMessages.BUY_REFRESH.equals(event.getMessage())
                || RefreshMessages.NETWORK_FAIL_REFRESH
                        .equals(event.getMessage())) {
            refreshList();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Defaults are an empty string and -1 when a key is absent.
        subViewType = bundle.getString("subView_type", "");
        productType = bundle.getInt(PRODUCT_TYPE_KEY, -1);
    }

    private void initViews() {
        hideToolbar();
        earningRateOrder = (LinearLayout) findView(R.id.earningRateOrder);
        periodsOrder = (LinearLayout) findView(R.id.periodsOrder);

        earningRateImg = (ImageView) findView(R.id.earningRateImg);

        periodsImg = (ImageView) findView(R.id.periodsImg);
        defaultOrderView = (TextView) findView(R.id.defaultOrder);

        earningRateLabel = (TextView) findView(R.id.earningRateLabel);

        periodsLabel = (TextView) findView(R.id.periodsLabel);

        //融资进度排序布局
        LinearLayout progressOrder = (LinearLayout) findView(R.id.ll_progress_order);
        progressOrderLabel = (TextView) findView(R.id.tv_progress_order);
        progressOrderImg = (ImageView) findView(R.id.iv_progress_order);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        refreshLayout = (PtrClassicFrameLayout) findView(R.id.ptrFrame);

        findView(R.id.empty_tip);

        defaultOrderView.setOnClickListener(this);
        earningRateOrder.setOnClickListener(this);
        periodsOrder.setOnClickListener(this);
        progressOrder.setOnClickListener(this);

        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        // A pull calls onRefreshBegin, which restarts from page 1; sort taps and refreshList reach
        // the same path through autoRefresh.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                    View header) {
                // Tests the RecyclerView rather than the content view, so a pull only starts once
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadInvestments();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        adapter = new InvestmentAdapter();
        // The RecyclerView gets the wrapper, but item data and counts still come from
        // InvestmentAdapter.
        final WrapperAdapter wrapperAdapter = new WrapperAdapter(
                adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Until initViews has built the layout there is nothing to refresh.
        if (refreshLayout == null) {
            return;
        }
        // Posted so autoRefresh runs on a later pass of the main loop, after the current lifecycle
        // call has returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (!visible) {
            return;
        }
        // Reloads on becoming visible only when nothing has loaded yet, so returning to a filled
        // tab keeps its rows and scroll position.
        if (investments.size() == 0) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A page request already in flight leaves the footer in Loading; returning here stops
            // further scrolling from sending duplicate requests.
            if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                return;
            }
            // With total 23 and pageSize 10, after pages 1 and 2 the list holds 20 < 23, so page 3
            // is fetched; at 23 the footer shows TheEnd instead.
            if (investments.size() < total) {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize,
                        LoadingFooter.LoadingState.Loading,
                        null);
                loadInvestments();
            } else {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize,
                        LoadingFooter.LoadingState.TheEnd,
                        null);
            }
        }
    };

    private void loadInvestments() {
        // Offline, this ends the spinner and resets the footer without sending a request, so page
        // and the list stay as they were.
        if (NetworkUtils.isNetworkUnavailable()) {
            isLoading = true;
            refreshLayout.refreshComplete();
            LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
            return;
        }
        Call<InvestmentInfo> call;
        // Picks the endpoint from sortType; 5, 6 and any other value fall through to the progress
        // call. For the rate and period calls the fourth argument is 2 for descending and 1 for
        // ascending, matching the odd and even sortType pairs.
        if (sortType == 0) {
            call = RetrofitClient.getApi().getInvestments(3, page, pageSize, String.valueOf(productType),
                    sortField, sortOrder);
        } else if (sortType == 1) {
            //收益率降序
            call = RetrofitClient.getApi().getInvestmentsByRate(page, pageSize, productType, 2, sortField,
                    sortOrder,
                    3);
        } else if (sortType == 2) {
            //收益率升序
            call = RetrofitClient.getApi().getInvestmentsByRate(page, pageSize, productType, 1, sortField,
                    sortOrder,
                    3);
        } else if (sortType == 3) {
            //周期降序
            call = RetrofitClient.getApi().getInvestmentsByPeriod(page, pageSize, productType, 2, sortField,
                    sortOrder,
                    3);
        } else if (sortType == 4) {
            //周期升序
            call = RetrofitClient.getApi().getInvestmentsByPeriod(page, pageSize, productType, 1, sortField,
                    sortOrder,
                    3);
        } else {
            call = RetrofitClient.getApi().getInvestmentsByProgress(page, pageSize, productType, sortField,
                    sortOrder, 3);
        }
        call.enqueue(new Callback<InvestmentInfo>() {
            @Override
            public void onResponse(Call<InvestmentInfo> call,
                    Response<InvestmentInfo> response) {
                // Runs for every response, including error bodies, so the pull header and the
                // footer stop spinning either way.
                isLoading = false;
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }

                    InvestmentInfo respInfo;
                    // Only a response code of 1 is treated as data; any other code shows the
                    // server's info text and leaves the list untouched.
                    if (1 == response.body().getResponseCode()) {
                        respInfo = response.body();
                        total = respInfo.getTotal();
                        int sortCount = 0;
                        // page still holds the number just requested: 1 means a fresh query, so
                        // old rows are dropped before appending.
                        if (page == 1) {
                            investments.clear();
                        }
                        // Advanced before the empty check, so an empty first page leaves page at
                        // 2, which the check below tests.
                        page++;
                        List<Investment> tempResp = respInfo.getData();
                        if (tempResp != null && tempResp.size() > 0) {
                            findView(R.id.empty_tip).setVisibility(View.GONE);
                        } else {
                            // page has already been advanced past the first page
                            if (page == 2) {
                                // Needed because the list was cleared above; without it the old
                                // rows would stay on screen beside the empty tip.
                                adapter.notifyDataSetChanged();
                                findView(R.id.empty_tip).setVisibility(
                                        View.VISIBLE);
                            }
                            // An empty later page returns without notifying, leaving the shown
                            // rows as they are.
                            return;
                        }
                        investments.addAll(tempResp);
                        // Full-scale items (trade status 3 or 7) are re-sorted among their own positions
                        for (Investment investment : tempResp) {
                            if (investment.getTradeStatus() == 3
                                    || investment
                                            .getTradeStatus() == 7) {

                                List<Investment> fullScale = new ArrayList<>();
                                List<Integer> indexList = new ArrayList<>();

                                for (Investment i : investments) {
                                    if (i.getTradeStatus() == 3
                                            || i.getTradeStatus() == 7) {
                                        fullScale.add(i);
                                        // Records each full-scale item's slot so the sorted items
                                        // can be written back into the same slots.
                                        indexList.add(investments.indexOf(i));
                                    }
                                }
                                // Default order keeps the server's order; for 5 and 6 the
                                // comparator returns 0, and since Collections.sort is stable that
                                // order is kept too.
                                if (fullScale.size() > 0 && sortType != 0) {
                                    Collections.sort(fullScale,
                                            new InvestmentComparator());
                                }
                                // Writes the sorted items into the recorded slots in turn, so
                                // other items never move. Example with sortType 1: [A, F1 rate 8,
                                // B, F2 rate 10] has slots 1 and 3, sorted [F2, F1] gives [A, F2,
                                // B, F1].
                                for (Integer b : indexList) {
                                    investments.remove(b.intValue());
                                    investments.add(b.intValue(),
                                            fullScale.get(sortCount));
                                    sortCount += 1;
                                }
                                // One pass over the whole list handles every full-scale item, so
                                // the outer loop stops after the first match.
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<InvestmentInfo> call, Throwable t) {
                isLoading = true;
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Each sort header first selects descending; tapping it again switches to ascending, and a
     * third tap returns to descending because sortType then differs from the odd value. Every
     * branch scrolls to the top and calls autoRefresh, which restarts from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.defaultOrder:
                // Must run before sortType is overwritten, since it uses the old value to find
                // which header to clear.
                resetSortColors();
                defaultOrderView
                        .setTextColor(ContextCompat.getColor(getContext(),
                                R.color.main_red));
                sortType = 0;
                sortField = "default";
                sortOrder = "asc";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;
            case R.id.earningRateOrder:
                // Coming from another sort, or from ascending on this one (sortType 2): the
                // previous header is reset and descending starts.
                if (sortType != 1) {
                    resetSortColors();
                    earningRateLabel
                            .setTextColor(ContextCompat.getColor(getContext(),
                                    R.color.main_red));
                    sortType = 1;
                    earningRateImg.setImageResource(R.drawable.sort_down);
                    sortOrder = "desc";
                } else {
                    // Already descending on rate: the header stays highlighted and only the arrow
                    // and direction flip.
                    earningRateImg.setImageResource(R.drawable.sort_up);
                    sortOrder = "asc";
                    sortType = 2;
                }
                sortField = "rate";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;
            case R.id.periodsOrder:
                if (sortType != 3) {
                    resetSortColors();
                    periodsLabel.setTextColor(ContextCompat.getColor(getContext(),
                            R.color.main_red));
                    sortType = 3;
                    periodsImg.setImageResource(R.drawable.sort_down);
                    sortOrder = "desc";
                } else {
                    periodsImg.setImageResource(R.drawable.sort_up);
                    sortOrder = "asc";
                    sortType = 4;
                }
                sortField = "period";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;
            case R.id.ll_progress_order:
                if (sortType != 5) {
                    resetSortColors();
                    progressOrderLabel
                            .setTextColor(
                                    ContextCompat.getColor(
                                            getContext(),
                                            R.color.main_red));
                    sortType = 5;
                    progressOrderImg.setImageResource(R.drawable.sort_down);
                    sortOrder = "desc";
                } else {
                    progressOrderImg.setImageResource(R.drawable.sort_up);
                    sortOrder = "asc";
                    sortType = 6;
                }
                sortField = "progress";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Restores only the header that belongs to the current sortType to black and, for the arrow
     * headers, sets the neutral icon.
     */
    private void resetSortColors() {
        switch (sortType) {
            case 0:
                defaultOrderView
                        .setTextColor(ContextCompat.getColor(getContext(),
                                R.color.purely_black));
                break;
            case 1:
            case 2:
                earningRateLabel
                        .setTextColor(ContextCompat.getColor(getContext(),
                                R.color.purely_black));
                earningRateImg.setImageResource(R.drawable.sort_default);
                break;
            case 3:
            case 4:
                periodsLabel.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.purely_black));
                periodsImg.setImageResource(R.drawable.sort_default);
                break;
            case 5:
            case 6:
                progressOrderLabel.setTextColor(
                        ContextCompat.getColor(
                                this.getContext(), R.color.purely_black));
                progressOrderImg.setImageResource(R.drawable.sort_default);
                break;
            default:
                break;
        }
    }

    private void setOrderEnabled(boolean enable) {
        defaultOrderView.setEnabled(enable);
        earningRateOrder.setEnabled(enable);
        periodsOrder.setEnabled(enable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // 1001 is the request code used when an item opens its detail screen; any result code
        // reloads the list.
        if (requestCode == 1001) {
            refreshList();
        }
    }

    private void refreshList() {
        // Reset here as well as in onRefreshBegin, so page is already 1 before the delayed refresh
        // starts.
        page = 1;
        // refreshLayout and recyclerView are set together in initViews, so this check also covers
        // the scroll below.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 250);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Binds rows straight from investments and takes its count from that list's size, so
     * notifyDataSetChanged must follow any change to it.
     */
    private class InvestmentAdapter
            extends RecyclerView.Adapter<InvestmentViewHolder> {
        @Override
        public void onBindViewHolder(InvestmentViewHolder holder,
                int position) {
            bindItem(holder, position);
        }

        @Override
        public InvestmentViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public InvestmentViewHolder createItemViewHolder(ViewGroup parent,
                int viewType) {
            return new InvestmentViewHolder(
                    LayoutInflater.from(getContext())
                            .inflate(R.layout.investment_item, parent,
                                    false));
        }

        public void bindItem(InvestmentViewHolder holder, int position) {

            final Investment investment = investments.get(position);
            if (investment == null) {
                return;
            }
            // The title is the product name followed directly by its number, with no separator.
            String investmentTitle = investment.getPrdName()
                    + investment.getPrdNumber();
            holder.titleText.setText(investmentTitle);
            // With no activity rate the total rate is shown with a small percent sign; otherwise
            // it is split into a base rate (total minus activity rate) and a bonus. Example: total
            // 9.5 with activity 1.5 shows base 8, a small "%+", then 1.5 and a small "%".
            if (investment.getActivitiesRate() == 0) {
                holder.incomeRateText.setText(NumberFormatter
                        .format2Decimals(investment.getRealyRate()));
                holder.incomeRateText.append(SpanUtils.setSmallSizeSpanToEnd("%", 0));
            } else {
                holder.incomeRateText.setText(NumberFormatter
                        .format2Decimals(investment.getRealyRate() - investment.getActivitiesRate()));
                holder.incomeRateText
                        .append(SpanUtils.setSmallSizeSpan("%+", 0,1));
                holder.incomeRateText.append(
                        NumberFormatter.format2Decimals(investment.getActivitiesRate()));
                holder.incomeRateText.append(SpanUtils.setSmallSizeSpanToEnd("%", 0));
            }
            // The small span starts at length minus the suffix length, so only the unit suffix
            // shrinks: one character for types 3, 6 and 4, two for type 2.
            if (investment.getProductType() == 3) {
                String temp = investment.getStartDay() + "~"
                        + investment.getEndDay() + "天";
                int length = temp.length();
                holder.middleText
                        .setText(SpanUtils.setSmallSizeSpanToEnd(temp, length - 1));
                holder.rateLabel.setText("日利率");
            } else if (investment.getProductType() == 6) {
                String temp = investment.getPeriods() + "天";
                int length = temp.length();
                holder.middleText
                        .setText(SpanUtils.setSmallSizeSpanToEnd(temp, length - 1));
                holder.rateLabel.setText("日利率");
            } else if (investment.getProductType() == 4) {
                holder.rateLabel.setText(R.string.income_rate);
                String temp = investment.getPeriods() + "周";
                int length = temp.length();
                holder.middleText
                        .setText(SpanUtils.setSmallSizeSpanToEnd(temp, length - 1));
            } else if (investment.getProductType() == 2) {
                holder.rateLabel.setText(R.string.income_rate);
                String temp = investment.getPeriods() + "个月";
                int length = temp.length();
                holder.middleText
                        .setText(SpanUtils.setSmallSizeSpanToEnd(temp, length - 2));
            }
            // Trade status picks the card: 0 on sale, 3 or 7 full scale, 1 repayment, 4 finished;
            // only status 0 shows the progress bar and text.
            if (investment.getTradeStatus() == 0) {
                holder.statusImg
                        .setImageResource(R.drawable.investment_card_on_sale);
                holder.rightLabel.setText("可投金额");
                String temp = NumberFormatter
                        .format2Decimals(investment.getRemainingAmount())
                        + "元";
                int length = temp.length();
                holder.rightText.setText(SpanUtils.setSmallSizeSpanToEnd(temp, length - 1));
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                // The bar takes the progress truncated to an int while the text keeps two
                // decimals: 45.678 gives bar 45 and text 45.68%. The fixed locale keeps "." as the
                // decimal separator whatever the device language.
                holder.progressBar.setProgress((int) investment.getProgress());
                holder.progressText.setText(String.format(Locale.CHINA, "%.2f%%",
                        investment.getProgress()));
            } else if (investment.getTradeStatus() == 3
                    || investment
                    .getTradeStatus() == 7) {
                holder.statusImg
                        .setImageResource(R.drawable.investment_card_full_scale);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.rightLabel.setText("满标人次");
                holder.rightText.setText(investment.getFullScaleCount() + "");
            } else if (investment.getTradeStatus() == 1) {
                holder.statusImg
                        .setImageResource(R.drawable.investment_card_repayment);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                if (investment.getProductType() == 3) {
                    holder.rightLabel.setText("还款日");
                    holder.rightText.setText("随时还款");
                } else if (investment.getProductType() == 6) {
                    holder.rightLabel.setText("预计还款日");
                    // Only the first ten characters of the next pay time are shown.
                    holder.rightText.setText(
                            SafeSubstring.substring(investment.getNextPayTime(), 0, 10));
                } else {
                    holder.rightLabel.setText("下一还款日");
                    holder.rightText.setText(
                            SafeSubstring.substring(investment.getNextPayTime(), 0, 10));
                }
            } else if (investment.getTradeStatus() == 4) {
                holder.statusImg
                        .setImageResource(R.drawable.investment_card_finish);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.rightLabel.setText("结束时间");
                holder.rightText.setText(
                        SafeSubstring.substring(investment.getFinishTime(), 0, 10));
            }

            // The listener is set again on every bind, so a recycled row always opens the item it
            // now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            InvestmentDetailActivity.class);
                    // The detail label follows product type; only type 6 also passes saleId, and
                    // any type not listed gets the direct-investment label.
                    intent.putExtra("crmOrderId", investment.getCrmOrderId());
                    if (investment.getProductType() == 3) {
                        intent.putExtra("detail_type", "楼盈详情");
                    } else if (investment.getProductType() == 4) {
                        intent.putExtra("detail_type", "零用详情");
                    } else if (investment.getProductType() == 6) {
                        intent.putExtra("saleId", investment.getSaleId());
                        intent.putExtra("detail_type", "天e宝");
                    } else {
                        intent.putExtra("detail_type", "直投详情");
                    }
                    // Request code 1001 makes onActivityResult reload the list when the detail
                    // screen returns.
                    startActivityForResult(intent, 1001);
                }
            });
        }

        @Override
        public int getItemCount() {
            return investments.size();
        }
    }

    /**
     * Looks each child view up once per inflated row, so bindItem can set them without further
     * searches.
     */
    private class InvestmentViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView incomeRateText;
        TextView rightText;
        TextView rightLabel;
        TextView middleText;
        TextView progressText;
        ProgressBar progressBar;
        View itemView;
        ImageView statusImg;
        private TextView rateLabel;

        InvestmentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) itemView
                    .findViewById(R.id.investmentTitle);
            incomeRateText = (TextView) itemView
                    .findViewById(R.id.incomeRate);
            middleText = (TextView) itemView
                    .findViewById(R.id.middleContent);
            rightText = (TextView) itemView
                    .findViewById(R.id.rightContent);
            rightLabel = (TextView) itemView
                    .findViewById(R.id.rightLabel);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.progressBar);
            progressText = (TextView) itemView
                    .findViewById(R.id.progress);
            statusImg = (ImageView) itemView.findViewById(R.id.statusImg);
            rateLabel = (TextView) itemView.findViewById(R.id.tv_rate);

        }
    }

    /**
     * Reads the fragment's current sortType at compare time: 1 and 3 sort descending by rate or
     * periods, 2 and 4 ascending, and any other value treats all items as equal.
     */
    class InvestmentComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByField((Investment) o1, (Investment) o2);
        }

        public int compareByField(Investment p1, Investment p2) {

            if (sortType == 1) {
                return Double.compare(p2.getRate(), p1.getRate());
            } else if (sortType == 2) {
                return Double.compare(p1.getRate(), p2.getRate());
            } else if (sortType == 3) {
                return Integer.compare(p2.getPeriods(), p1.getPeriods());
            } else if (sortType == 4) {
                return Integer.compare(p1.getPeriods(), p2.getPeriods());
            }
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onActivityCreated, so events stop before the fragment is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
