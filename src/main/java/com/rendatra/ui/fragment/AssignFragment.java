/*
 * Shows a paged, sortable list of assignment items fetched from the server, with pull-to-refresh
 * at the top and an endless-scroll footer at the bottom. Pull-to-refresh, taps on the sort
 * headers, becoming visible or resumed with an empty list, returning from the detail screen and
 * matching EventBus refresh events all end in autoRefresh, directly or through refreshFromTop. Its
 * handler resets pageIndex to 1 and calls loadAssigns. loadAssigns sends one page request built
 * from the shared pageIndex, orderBy and sortOrder, and its callback appends to assigns, updates
 * total and advances the page counters. The adapter draws rows straight from assigns, and the
 * scroll listener compares assigns.size() with total to decide whether another page exists.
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
import com.garlelor.falcon.assign.model.Assign;
import com.garlelor.falcon.assign.model.AssignInfo;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;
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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Taps on the four sort headers come to onClick in this class; initViews sets them as the
 * listener.
 */
public class AssignFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Null until initViews runs; onLazyLoad and refreshFromTop check for that, other methods
     * assume it is set.
     */
    public PtrClassicFrameLayout refreshLayout;
    RecyclerView recyclerView;
    TextView defaultOrder;
    LinearLayout earningRateOrder;
    TextView earningRateText;
    LinearLayout discountOrder;
    TextView discountOrderText;
    ImageView earningRateImg;
    ImageView discountImg;
    public boolean isLoading;
    private final String TAG = "AssignFragment";
    /**
     * Rows in display order, shared by the adapter and the paging code. Only a successful page-1
     * result clears them, so old rows stay visible while a refresh is in progress.
     */
    private List<Assign> assigns = new ArrayList<>();
    private AssignAdapter adapter;
    /**
     * Item count from the last successful response; onLoadMore asks for another page only while
     * assigns holds fewer. It starts at 0, so scrolling before the first load shows the end
     * footer.
     */
    private int total = 0;

    private View emptyTip;
    /**
     * 1-based page number for the next request. Refreshes set it to 1, and every completed or
     * failed request restores it from nextPageIndex.
     */
    private int pageIndex = 1;
    /**
     * The page after the last one loaded successfully; pageIndex goes back to it when a load fails.
     */
    private int nextPageIndex = 1;
    private int pageSize = 10;
    /**
     * Server sort key: default, rate, discountRate or period, as set by onClick together with
     * sortOrder.
     */
    private String orderBy = "default";
    private String sortOrder = "asc"; // asc:升  desc:降

    private TextView periodOrderText;
    private ImageView periodOrderImg;
    /**
     * resetSortIndicator reads this to know which header to restore, so it must still hold the old
     * value when that method runs.
     */
    private int sortState = 0; // 0:default, 1:rate desc, 2:rate asc, 3:period desc, 4:period asc, 5:discount desc, 6:discount asc

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assign, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registration is guarded because onViewCreated runs again each time the view is
        // recreated, while this instance and its earlier registration live on until onDestroy.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Must run before any load, because loadAssigns uses refreshLayout and recyclerView without
     * null checks.
     */
    private void initViews() {
        hideToolbar();
        defaultOrder = (TextView) findView(R.id.defaultOrder);
        earningRateOrder = (LinearLayout) findView(R.id.earningRateOrder);
        earningRateText = (TextView) findView(R.id.earningRateText);
        discountOrder = (LinearLayout) findView(R.id.discountOrder);
        discountOrderText = (TextView) findView(R.id.discountOrderText);

        earningRateImg = (ImageView) findView(R.id.earningRateImg);
        discountImg = (ImageView) findView(R.id.discountImg);
        emptyTip = findView(R.id.empty_tip);

        View periodLayout = findView(R.id.ll_period_order);
        periodOrderText = (TextView)findView(R.id.tv_period_order);
        periodOrderImg = (ImageView)findView(R.id.iv_period_order);

        defaultOrder.setOnClickListener(this);
        earningRateOrder.setOnClickListener(this);
        discountOrder.setOnClickListener(this);
        periodLayout.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) findView(R.id.ptrFrame);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull starts again from page 1; the page-1 branch in onResponse then
                // replaces the old rows.
                pageIndex = 1;
                loadAssigns();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AssignAdapter();
        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        // Scrolling near the end calls scrollListener.onLoadMore, the only path that requests
        // pages after the first.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // refreshLayout is still null if lazy loading fires before initViews. post waits until
        // the layout is attached before the header animates.
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Only an empty list reloads here, so switching back to a filled tab keeps its rows and
        // scroll position.
        if (isVisible && assigns.size() == 0) {
            refreshFromTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("AssignFragment");
        if (assigns.size() == 0) {
            refreshFromTop();
        }
    }

    private void loadAssigns() {
        // With no network, no request is sent. The spinner and footer are stopped and pageIndex
        // goes back to the page after the last loaded one, so the next attempt asks for that page.
        final int requestedPage = pageIndex;
        if (NetworkUtils.isNetworkUnavailable()) {
            pageIndex = nextPageIndex;
            isLoading = true;
            refreshLayout.refreshComplete();
            LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
            return;
        }

        // pageIndex, pageSize, orderBy and sortOrder vary; the other arguments are fixed.
        RetrofitClient.getApi().getAssigns(pageIndex, pageSize, 1, orderBy, sortOrder, 3).enqueue(new Callback<AssignInfo>() {
            @Override
            public void onResponse(Call<AssignInfo> call, Response<AssignInfo> response) {
                isLoading = false;
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                // The counters roll back first, so a missing body or an error code leaves
                // pageIndex at the page after the last good one. A success overwrites it below.
                pageIndex = nextPageIndex;

                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    // A response code of 1 is success; any other code shows the server's info text
                    // as a toast and leaves the list unchanged.
                    if (1 == response.body().getResponseCode()) {
                        AssignInfo assignInfo = response.body();
                        total = assignInfo.getTotal();
                        // Only a first-page result replaces the list; later pages append. Clearing
                        // here rather than when the refresh starts keeps old rows on screen until
                        // the new ones arrive.
                        if (requestedPage == 1) {
                            refreshLayout.refreshComplete();
                            assigns.clear();
                        }
                        // Example: a load-more for page 2 succeeds, so pageIndex and nextPageIndex
                        // both become 3, and the next scroll asks for page 3.
                        pageIndex = requestedPage + 1;
                        nextPageIndex = pageIndex;

                        // With a total of 0 the empty tip is shown. After a page-1 result the list
                        // was already cleared, so notifyDataSetChanged shows no rows.
                        if (total > 0) {
                            emptyTip.setVisibility(View.GONE);
                            // This local shadows the field, hence the explicit AssignFragment.this
                            // on the next line.
                            List<Assign> assigns = assignInfo.getData();
                            AssignFragment.this.assigns.addAll(assigns);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            emptyTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AssignInfo> call, Throwable t) {
                // On failure pageIndex goes back to the page after the last loaded one, so
                // scrolling again retries that page.
                pageIndex = nextPageIndex;
                isLoading = true;
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Holds one row's views. The progress bar and its text are hidden at creation, and bindItem
     * never shows them.
     */
    class InvestmentViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleText;
        private TextView rateText;
        private TextView middleLabel;
        private TextView middleContent;
        private TextView rightLabel;
        private TextView rightContent;
        private ImageView statusImg;
        private ProgressBar progressBar;
        private TextView progressText;

        InvestmentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.investmentTitle);
            rateText = (TextView) itemView.findViewById(R.id.incomeRate);
            middleLabel = (TextView) itemView.findViewById(R.id.middleLabel);
            middleContent = (TextView) itemView.findViewById(R.id.middleContent);
            rightLabel = (TextView) itemView.findViewById(R.id.rightLabel);
            rightContent = (TextView) itemView.findViewById(R.id.rightContent);
            statusImg = (ImageView) itemView.findViewById(R.id.statusImg);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            progressText = (TextView) itemView.findViewById(R.id.progress);

            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }
    }

    /**
     * Has a single view type and reads rows straight from the fragment's assigns list, so every
     * change to that list needs a notify call before the list is redrawn.
     */
    class AssignAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder is the only place holders are made.
            bindItem((InvestmentViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public InvestmentViewHolder createItemHolder(ViewGroup parent, int viewType) {
            InvestmentViewHolder holder = new InvestmentViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.investment_item, parent, false));
            return holder;
        }

        public void bindItem(InvestmentViewHolder holder, int position) {
            final Assign assign = assigns.get(position);
            if (assign == null) {
                return;
            }

            // Product name and number are joined with no separator.
            String title = assign.getPrdName() + assign.getPrdNumber();
            holder.titleText.setText(title);

            // Example: a rate of 8.5 gives "8.50%", length 5, so 4 is passed, the index of the
            // trailing percent sign. Locale.US keeps the decimal separator a dot in any device
            // language.
            String rate = String.format(Locale.US, "%.2f", assign.getRealyRate()) + "%";
            int index = rate.length();
            holder.rateText.setText(SpanUtils.setSmallSizeSpanToEnd(rate, index - 1));
            holder.rateText.setTextSize(16);

            holder.middleLabel.setText("打折率");
            String middleStr = NumberFormatter.format2Decimals(assign.getDiscount()) + "%";
            index = middleStr.length();
            // The span runs from index-1 to index, covering only the final percent sign.
            holder.middleContent.setText(SpanUtils.setTextAppearanceSpan(getActivity(), middleStr, R.style.smallYellow, index - 1, index));
            holder.middleContent.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_font));

            // Status 0 shows the remaining amount with the on-sale badge; status 2 shows the
            // transfer amount with the finished badge. Only these two statuses set the right
            // column and the badge.
            if (assign.getStatus() == 0) {
                holder.rightLabel.setText("剩余金额");
                String rightStr = NumberFormatter.format2Decimals(assign.getRemainingAmount()) + "元";
                index = rightStr.length();
                holder.rightContent.setText(SpanUtils.setSmallSizeSpanToEnd(rightStr, index - 1));

                holder.statusImg.setImageResource(R.drawable.assign_on_sale);
            } else if (assign.getStatus() == 2) {
                holder.rightLabel.setText("债权金额");
                String rightStr = NumberFormatter.format2Decimals(assign.getTransferAmt()) + "元";
                index = rightStr.length();
                holder.rightContent.setText(SpanUtils.setSmallSizeSpanToEnd(rightStr, index - 1));

                holder.statusImg.setImageResource(R.drawable.investment_card_finish);
            }

            // A new listener is set on every bind so it captures this row's item. Request code 100
            // is the one onActivityResult checks before reloading.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InvestmentDetailActivity.class);
                    intent.putExtra("saleId", assign.getSaleId());
                    intent.putExtra("custInfoId", assign.getCustInfoId());
                    intent.putExtra("status", assign.getStatus());
                    intent.putExtra("detail_type", "转让详情");
                    startActivityForResult(intent, 100);
                }
            });
        }

        @Override
        public int getItemCount() {
            return assigns.size();
        }

    }

    /**
     * Resets pageIndex even before the views exist. Otherwise it scrolls to the top and, 250 ms
     * later, starts autoRefresh, whose handler loads page 1.
     */
    private void refreshFromTop() {
        pageIndex = 1;
        // Null means initViews has not run yet, so nothing can be refreshed.
        if (refreshLayout == null) {
            return;
        }

        recyclerView.scrollToPosition(0);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 250);
    }

    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            // A load already shown in the footer is not started again, which prevents duplicate
            // page requests during one scroll.
            if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                return;
            }

            // Example: with total 25 and 20 rows loaded, the next page is requested; with 25 rows
            // the footer switches to TheEnd and no request is sent.
            if (assigns.size() < total) {
                LoadingFooterHelper.setState(getActivity(),
                        recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                loadAssigns();
            } else {
                LoadingFooterHelper.setState(getActivity(),
                        recyclerView, pageSize, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AssignFragment");
    }

    @Override
    public void onClick(View view) {
        // For each column header, the first tap sorts descending and a second tap switches to
        // ascending. A third tap goes through the else branch and returns to descending. Every
        // branch scrolls to the top and calls autoRefresh, so page 1 reloads with the new orderBy
        // and sortOrder.
        switch (view.getId()){
            case R.id.defaultOrder:
                // Restores whichever header was highlighted, using the old sortState, so it must
                // run before sortState is changed.
                resetSortIndicator();
                defaultOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));

                sortState = 0;
                sortOrder = "asc";
                orderBy = "default";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;

            case R.id.earningRateOrder:
                // Only the arrow changes here; the label is still highlighted from the previous
                // tap.
                if (sortState == 1) { // 利率 降 -> 升
                    earningRateImg.setImageResource(R.drawable.sort_up);
                    sortState = 2;
                    sortOrder = "asc";
                } else {
                    resetSortIndicator();
                    earningRateText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                    earningRateImg.setImageResource(R.drawable.sort_down);
                    sortState = 1;
                    sortOrder = "desc";
                }
                orderBy = "rate";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;

            case R.id.discountOrder:
                if (sortState == 5){ // 打折率 降 -> 升
                    discountImg.setImageResource(R.drawable.sort_up);
                    sortOrder = "asc";
                    sortState = 6;
                } else{
                    resetSortIndicator();
                    discountOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                    discountImg.setImageResource(R.drawable.sort_down);
                    sortOrder = "desc";
                    sortState = 5;
                }
                orderBy = "discountRate";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;

            case R.id.ll_period_order:
                if (sortState == 3) { // 降序 -> 升序
                    periodOrderImg.setImageResource(R.drawable.sort_up);
                    sortState = 4;
                    sortOrder = "asc";
                } else { // 切换为降序
                    resetSortIndicator();
                    periodOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                    periodOrderImg.setImageResource(R.drawable.sort_down);
                    sortState = 3;
                    sortOrder = "desc";
                }
                orderBy = "period";
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;

            default:
                break;
        }

    }

    /**
     * Returns the header for the current sortState to black text and, for the three column
     * headers, to the neutral arrow. sortState itself is left unchanged.
     */
    private void resetSortIndicator (){
        switch (sortState){
            case 0:
                defaultOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                break;
            case 1:
            case 2:
                earningRateText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                earningRateImg.setImageResource(R.drawable.sort_default);
                break;
            case 3:
            case 4:
                periodOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                periodOrderImg.setImageResource(R.drawable.sort_default);
                break;
            case 5:
            case 6:
                discountOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                discountImg.setImageResource(R.drawable.sort_default);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the detail screen started with code 100 reloads the list from page 1,
        // whatever the result code.
        if (requestCode == 100) {
            refreshFromTop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy rather than when the view is destroyed. This matches the
        // guarded register in onViewCreated, so one registration covers every view recreation.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        // Null events, and any message other than the two refresh messages, are ignored.
        if (event == null) return;
        
        if (RefreshMessages.BUY_REFRESH.equals(event.getMessage()) || RefreshMessages.NETWORK_FAIL_REFRESH.equals(event.getMessage())) {
            refreshFromTop();
        }
    }
}
