/*
 * Pull-to-refresh resets pageIndex to 1 and reloads. Scrolling to the end asks for the next page
 * while fewer records than totalCount are loaded. On success each response replaces the list on
 * page 1, appends to it otherwise, and increments pageIndex; RecordAdapter shows that same list.
 * Binding formats each row differently for the two record types and wires a click to the matching
 * detail screen. initViews must run before any load, since the callbacks use refreshLayout,
 * recyclerView, emptyTip and adapter.
 */
package com.garlelor.falcon.account.investrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.investrecord.FixedRecordDetailActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.record.BeanInvestRecord;
import com.garlelor.falcon.retrofit.model.mine.record.InvestRecordListBean;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.SafeSubstring;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one paged list of investment records. The record type from the arguments picks the source:
 * "定期项目" loads through loadFixedRecords(), and any other value, including null, loads through
 * loadDirectRecords(). Both paths share records, pageIndex and totalCount.
 */
public class InvestingRecordFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private String recordType;
    private PtrClassicFrameLayout refreshLayout;
    private View emptyTip;
    /**
     * Total record count the server reported in the last accepted response; onLoadMore compares
     * records.size() against it. It stays 0 until the first reply, so a scroll before then shows
     * the end footer.
     */
    private int totalCount = 0;
    /**
     * Page name sent to MobclickAgent: onResume starts it and onPause ends it, so the two calls
     * stay paired.
     */
    private final String TAG = "InvestingRecordFragment";

    public static InvestingRecordFragment newInstance(String recordType) {
        Bundle args = new Bundle();
        args.putString("record_type", recordType);

        InvestingRecordFragment fragment = new InvestingRecordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses the base class view if it supplies one, otherwise inflates fragment_inverst_record.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_inverst_record, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments recordType stays null, and every branch then takes the
            // direct-records path.
            recordType = arguments.getString("record_type", null);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        emptyTip = view.findViewById(R.id.empty_tip);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // When offline the header closes at once and pageIndex is left alone, so nothing
                // is reloaded.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    ptrFrameLayout.refreshComplete();
                } else {
                    // The reload starts 2000 ms after the pull, and pageIndex is reset only when
                    // this delayed runnable runs, just before the first-page request.
                    ptrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex = 1;
                            if ("定期项目".equals(recordType)) {
                                loadFixedRecords();
                            } else {
                                loadDirectRecords();
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Passes recyclerView as the content view, so pulling is allowed only when the
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view1);
            }
        });

        // The adapter is created before the auto-refresh is posted, so the load callbacks can call
        // setRecords on it.
        adapter = new RecordAdapter();
        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Posted so that autoRefresh runs on a later pass of the UI thread, after this setup
        // finishes; it triggers onRefreshBegin like a manual pull.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * The one list both loaders fill and the adapter displays. setRecords passes this same
     * instance, so clear and addAll here change what the adapter shows once it is notified.
     */
    private List<BeanInvestRecord> records = new ArrayList<>();
    private RecordAdapter adapter;
    /**
     * Next page to request, starting at 1; each accepted response increments it, and a
     * pull-to-refresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Page size used for the requests and for the loading footer.
     */
    private int pageSize = 10;

    private void loadFixedRecords() {
        //定期项目
        final int requestPage = pageIndex;
        RetrofitClient.getApi()
                .listMyExperienceInvests(UserStore.getUserId(), 0, pageIndex, pageSize)
                .enqueue(new Callback<InvestRecordListBean>() {
                    @Override
                    public void onResponse(Call<InvestRecordListBean> call, Response<InvestRecordListBean> response) {
                        // The header and footer are reset before the stale check, so even a
                        // dropped reply ends the loading indicators.
                        refreshLayout.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        if (requestPage != pageIndex) {
                            return;
                        }
                        // A missing body or a response code other than 1 shows a generic failure
                        // toast and leaves pageIndex unchanged, so the same page is requested
                        // again next time.
                        if (response != null && response.body() != null && 1 == response.body().getResponseCode()) {
                            totalCount = response.body().getTotalrecord();
                            // On page 1 the old rows are cleared and the adapter is notified
                            // first, so a refresh replaces the list instead of appending to it.
                            if (pageIndex == 1) {
                                records.clear();//清空原有数据
                                adapter.setRecords(records);
                            }

                            List<BeanInvestRecord> tmpRecords = response.body().getResultList();
                            if (tmpRecords != null && tmpRecords.size() > 0) {
                                records.addAll(tmpRecords);
                                emptyTip.setVisibility(View.GONE);
                                adapter.setRecords(records);
                            } else if (pageIndex == 1) {
                                emptyTip.setVisibility(View.VISIBLE);
                            }

                            // Incremented even when the page came back empty, so the next load
                            // asks for the following page.
                            pageIndex++;
                        } else {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<InvestRecordListBean> call, Throwable t) {
                        refreshLayout.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    private void loadDirectRecords() {
        //直投项目
        final int requestPage = pageIndex;
        RetrofitClient.getApi()
                .getInvestRecords(UserStore.getUserId(), 0, pageIndex, pageSize)
                .enqueue(new Callback<InvestRecordListBean>() {
                    @Override
                    public void onResponse(Call<InvestRecordListBean> call, Response<InvestRecordListBean> response) {
                        refreshLayout.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        if (requestPage != pageIndex) {
                            return;
                        }
                        // Unlike the fixed path, a body with a code other than 1 shows the
                        // server's info text, and only a missing body gets the generic toast.
                        if (response != null && response.body() != null) {
                            if (1 == response.body().getResponseCode()) {
                                totalCount = response.body().getTotalrecord();
                                if (pageIndex == 1) {
                                    records.clear();//清空原有数据
                                    adapter.setRecords(records);
                                }

                                List<BeanInvestRecord> tmpRecords = response.body().getResultList();
                                if (tmpRecords != null && tmpRecords.size() > 0) {
                                    records.addAll(tmpRecords);
                                    emptyTip.setVisibility(View.GONE);
                                    adapter.setRecords(records);
                                } else if (pageIndex == 1) {
                                    emptyTip.setVisibility(View.VISIBLE);
                                }

                                pageIndex++;
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } else {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<InvestRecordListBean> call, Throwable t) {
                        refreshLayout.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            // While a request is in flight the footer stays in Loading, so repeated scroll events
            // do not start a second request.
            LoadingFooter.LoadingState state = LoadingFooterHelper.getState(recyclerView);
            if (state == LoadingFooter.LoadingState.Loading) {
                return;
            }

            // Example with totalCount 23 and pageSize 10: after pages 1 and 2 there are 20
            // records, so page 3 is requested. After it, 23 records equal totalCount and the
            // footer switches to TheEnd.
            if (records.size() < totalCount) {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize,
                        LoadingFooter.LoadingState.Loading, null);
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    // When offline the footer goes back to Normal, so the next scroll can retry.
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                } else {
                    if ("定期项目".equals(recordType)) {
                        loadFixedRecords();
                    } else {
                        loadDirectRecords();
                    }
                }
            } else {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize,
                        LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    public class RecordAdapter extends RecyclerView.Adapter {

        /**
         * setRecords replaces this with the fragment's list; the initial empty list only serves
         * binds that happen before the first load.
         */
        private List<BeanInvestRecord> records = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRecord((RecordViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRecordViewHolder(parent, viewType);
        }

        void setRecords(List<BeanInvestRecord> records) {
            // Keeps the caller's list itself rather than a copy, then redraws every row.
            this.records = records;
            notifyDataSetChanged();
        }

        public class RecordViewHolder extends RecyclerView.ViewHolder {

            public TextView productName;
            TextView investTime;
            public TextView rate;
            public TextView period;
            TextView rateType;
            public TextView investment;
            TextView periodType;
            ImageView couponIcon;

            public RecordViewHolder(View itemView) {
                super(itemView);
                productName = (TextView) itemView.findViewById(R.id.productName);
                investTime = (TextView) itemView.findViewById(R.id.investTime);
                rate = (TextView) itemView.findViewById(R.id.rate);
                period = (TextView) itemView.findViewById(R.id.period);
                periodType = (TextView) itemView.findViewById(R.id.periodType);
                rateType = (TextView) itemView.findViewById(R.id.rateType);
                investment = (TextView) itemView.findViewById(R.id.investment);
                couponIcon = (ImageView) itemView.findViewById(R.id.iv_coupon);
            }
        }

        /**
         * Both record types use the same card_fixed_record layout; itemType is not used.
         */
        public RecordViewHolder createRecordViewHolder(ViewGroup parent, int itemType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.card_fixed_record, parent, false);

            return new RecordViewHolder(view);
        }

        public void bindRecord(RecordViewHolder holder, int position) {
            // Any exception while binding is caught and printed, so a bad record leaves its row
            // partly filled instead of stopping the list.
            try {
                final BeanInvestRecord record = records.get(position);
                final String investAmount;
                final String investTime;
                if ("定期项目".equals(recordType)) {
                    // Fixed records show the product name plus order number, the principal as the
                    // amount, and getCreateTime. Direct records use the product number, the sum of
                    // effective amount and coupon amount, and getCreate_time.
                    holder.productName.setText(MessageFormat.format("{0}{1}", record.getPrdName(),
                            record.getOrderNumber()));
                    investAmount = NumberFormatter.format2Decimals(record.getPrincipal()) + "元";
                    investTime = record.getCreateTime();

                    // Both branches set the coupon icon's visibility because holders are recycled
                    // between rows of either kind.
                    holder.couponIcon.setVisibility(View.VISIBLE);
                    // pkgType 1 labels the period as free transfer; any other value labels it as
                    // periods.
                    if (record.getPkgType() == 1) {
                        holder.periodType.setText(R.string.free_transfer);
                    } else {
                        holder.periodType.setText(R.string.periods);
                    }

                    if (record.getUseRateCoupon() == 1) {
                        holder.couponIcon.setImageResource(R.drawable.ic_coupon_red);
                    } else {
                        holder.couponIcon.setImageResource(R.drawable.ic_coupon_gray);
                    }
                } else {
                    holder.couponIcon.setVisibility(View.GONE);
                    holder.productName.setText(String.format("%s%s", record.getPrdName(),
                            record.getPrdNum()));
                    // The two amounts are added before formatting, so the row shows one combined
                    // total with two decimals.
                    investAmount = NumberFormatter.format2Decimals(record.getEf_fective_amt()
                            + record.getCoupon_amount()) + "元";
                    investTime = record.getCreate_time();
                }

                // Keeps at most the first ten characters of the time string.
                holder.investTime.setText(SafeSubstring.substring(investTime, 0, 10));

                String period = record.getPeriods();
                // For pkgType 1 the period is getAssignmentPeriod with "天后" appended. With 30 the
                // text is "30天后", length 4, so the span starts at index 2 and covers the two
                // appended characters. This check ignores recordType, so it also applies to direct
                // records.
                if (record.getPkgType() == 1) {
                    period = record.getAssignmentPeriod() + "天后";
                    int days = period.length();
                    holder.period.setText(
                            SpanUtils.setSmallSizeSpanToEnd(period, days - 2),
                            TextView.BufferType.SPANNABLE);
                } else {
                    // Otherwise the text gets the term unit label for the product type, and the
                    // span starts getTermUnitCode characters before the end.
                    period += LoanLabels.getTermUnitLabel(record.getProductType());
                    holder.period.setText(
                            SpanUtils.setSmallSizeSpanToEnd(period, period.length()
                                    - LoanLabels.getTermUnitCode(record.getProductType())),
                            TextView.BufferType.SPANNABLE);
                }

                // The span starts at the last character, so only the trailing "元" is marked;
                // "100.00元" has length 7, so the index is 6.
                int investAmountLength = investAmount.length();
                holder.investment.setText(SpanUtils.setSmallSizeSpanToEnd(investAmount, investAmountLength - 1),
                        TextView.BufferType.SPANNABLE);

                // The rate follows the same rule: "12.50%" has length 6, so the span starts at
                // index 5, the percent sign.
                String rate = NumberFormatter.format2Decimals(record.getRate()) + "%";
                int rateLength = rate.length();
                holder.rate.setText(SpanUtils.setSmallSizeSpanToEnd(rate, rateLength - 1),
                        TextView.BufferType.SPANNABLE);

                // Product type 3 shows the literal "日利率" label; every other type uses income_rate.
                if (3 == record.getProductType()) {
                    holder.rateType.setText("日利率");
                } else {
                    holder.rateType.setText(R.string.income_rate);
                }


                // record is final, so the listener uses the record bound at this moment; each bind
                // replaces the previous listener on the recycled view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), InvestmentDetailActivity.class);
                        // Product types 3 and 4 pick their detail_type before recordType is
                        // checked, so they open InvestmentDetailActivity even on the fixed tab.
                        if (3 == record.getProductType()) {
                            intent.putExtra("detail_type", "楼盈详情");
                        } else if (4 == record.getProductType()) {
                            intent.putExtra("detail_type", "零用详情");
                        } else {
                            //定期项目
                            if ("定期项目".equals(recordType)) {
                                // A fixed record with pkgType 1 replaces the intent with one for
                                // FixedRecordDetailActivity. It carries getEfOrdersId and an
                                // integer detail_type of 1004 instead of a string.
                                if (record.getPkgType() == 1) {
                                    intent = new Intent(getActivity(), FixedRecordDetailActivity.class);
                                    intent.putExtra("id", record.getEfOrdersId());
                                    intent.putExtra("detail_type", 1004);
                                } else {
                                    intent.putExtra("id", record.getPkgOrderId());
                                    intent.putExtra("detail_type", "定投详情");
                                }
                            } else {
                                intent.putExtra("detail_type", "直投详情");
                            }
                        }
                        // These three extras are added to whichever intent was chosen above,
                        // including the replaced one.
                        intent.putExtra("crmOrderId", record.getCid());
                        intent.putExtra("tradeStatus", record.getTradeStatus());
                        intent.putExtra("mode", "record");
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 if records was set to null.
            return records == null ? 0 : records.size();
        }
    }

}
