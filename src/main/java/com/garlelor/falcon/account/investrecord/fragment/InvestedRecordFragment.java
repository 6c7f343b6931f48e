/*
 * Shows the signed-in user's investment records as a pull-to-refresh list that loads page by page,
 * in one of two modes chosen by the "record_type" argument. In the "定期项目" mode it fetches through
 * listMyExperienceInvests, and for any other value through getInvestRecords. A posted autoRefresh
 * starts the first load once the view exists. Pulling down reloads page 1, and scrolling to the
 * end loads the next page until the list holds totalRecord rows. Both loaders and the scroll
 * listener share pageIndex, totalRecord and the records list, which the inner RecordAdapter shows
 * by reference after its first update.
 */
package com.garlelor.falcon.account.investrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.investrecord.FixedRecordDetailActivity;
import com.garlelor.falcon.account.transferrecord.activity.ProductDetailActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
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

public class InvestedRecordFragment extends BaseLazyFragment {

    /**
     * Page name passed to both MobclickAgent.onPageStart and onPageEnd, so the two calls pair up
     * under one name.
     */
    private final String tag = "InvestedRecordFragment";
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrFrame;
    private RecordAdapter adapter;
    private View emptyView;
    /**
     * Next page to request, starting at 1. A refresh resets it to 1, and each accepted successful
     * response adds 1, even a response that returns no rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Row count reported by the server. It stays 0 until the first successful response, so before
     * then the scroll listener treats the list as complete.
     */
    private int totalRecord = 0;
    /**
     * Read from the arguments in initViews. It is null when no argument was given, which selects
     * the getInvestRecords path.
     */
    private String recordType;

    /**
     * Rows loaded so far across pages. After the first updateData call the adapter holds this same
     * list object, so changes here are what it shows once notifyDataSetChanged runs.
     */
    private List<BeanInvestRecord> records = new ArrayList<>();

    /**
     * The type string is kept in the fragment's arguments under "record_type" and read back in
     * initViews.
     */
    public static InvestedRecordFragment newInstance(String recordType) {
        Bundle args = new Bundle();
        args.putString("record_type", recordType);
        InvestedRecordFragment fragment = new InvestedRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inverst_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordType = bundle.getString("record_type", null);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyView = findView(R.id.empty_tip);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        PtrRefreshHelper.setupRefreshHeader(getActivity(), ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up; elsewhere
                // the gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // With no network the header closes at once and no request is made, so the current
                // rows stay in place.
                if(NetworkUtils.isNetworkUnavailable()){
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    frame.refreshComplete();
                    return;
                }
                // The reload runs 2000 ms after the pull starts. pageIndex is reset inside the
                // runnable, so a page response still in flight with a higher page number is
                // dropped when it arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        if ("定期项目".equals(recordType)) {
                            loadFixedRecords();
                        } else {
                            loadRecords();
                        }
                    }
                }, 2000);
            }
        });
        adapter = new RecordAdapter();
        // The RecyclerView holds the WrapperAdapter, which wraps RecordAdapter.
        WrapperAdapter adapterWrapper = new WrapperAdapter(adapter);
        recyclerView.setAdapter(adapterWrapper);
        recyclerView.addOnScrollListener(scrollListener);
        // autoRefresh is posted so it runs after the frame is attached and laid out. It fires
        // onRefreshBegin, which loads page 1 after the delay.
        ptrFrame.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        });
    }

    /**
     * 加载定期项目的投资记录
     */
    private void loadFixedRecords() {
        // pageIndex is captured when the request is made. The callback compares it with the
        // current value and ignores the body if a refresh or another load has changed pageIndex in
        // between.
        final int requestPage = pageIndex;
        RetrofitClient.getApi().listMyExperienceInvests(
                UserStore.getUserId(), 2, pageIndex, pageSize).enqueue(new Callback<InvestRecordListBean>() {
            @Override
            public void onResponse(Call<InvestRecordListBean> call, Response<InvestRecordListBean> response) {
                // The refresh header and the footer are reset before the staleness check, so even
                // a dropped response ends the loading indicators.
                ptrFrame.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                if (requestPage != pageIndex) {
                    return;
                }
                if (response != null && response.body() != null && 1 == response.body().getResponseCode()) {
                    totalRecord = response.body().getTotalrecord();
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        records.clear();
                    }
                    List<BeanInvestRecord> list = response.body().getResultList();
                    // An empty page 1 shows the empty tip and pushes the cleared list to the
                    // adapter. An empty later page changes nothing on screen, but pageIndex still
                    // advances.
                    if (list != null && list.size() > 0) {
                        records.addAll(list);
                        emptyView.setVisibility(View.GONE);
                        adapter.updateData(records);
                    } else {
                        if (pageIndex == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            adapter.updateData(records);
                        }
                    }
                    pageIndex++;
                } else {
                    // A missing body or a response code other than 1 gives only a generic failure
                    // toast; pageIndex and the rows stay as they were.
                    ToastUtils.showToastRes(R.string.network_request_fail);
                }
            }

            @Override
            public void onFailure(Call<InvestRecordListBean> call, Throwable t) {
                // A transport failure leaves pageIndex unchanged, so the next scroll to the end
                // asks for the same page again.
                ptrFrame.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Follows the same flow as loadFixedRecords, but through getInvestRecords. Error handling
     * differs: a body whose code is not 1 shows the server's info text, and only a missing body
     * shows the generic failure toast.
     */
    private void loadRecords() {
        final int requestPage = pageIndex;
        RetrofitClient.getApi().getInvestRecords(
                UserStore.getUserId(), 2, pageIndex, pageSize)
                .enqueue(new Callback<InvestRecordListBean>() {
                    @Override
                    public void onResponse(Call<InvestRecordListBean> call, Response<InvestRecordListBean> response) {
                        ptrFrame.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        if (requestPage != pageIndex) {
                            return;
                        }
                        if (response != null && response.body() != null) {
                            if (1 == response.body().getResponseCode()) {
                                totalRecord = response.body().getTotalrecord();
                                if (pageIndex == 1) {
                                    records.clear();
                                }
                                List<BeanInvestRecord> list = response.body().getResultList();
                                if (list != null && list.size() > 0) {
                                    records.addAll(list);
                                    emptyView.setVisibility(View.GONE);
                                    adapter.updateData(records);
                                } else {
                                    if (pageIndex == 1) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        adapter.updateData(records);
                                    }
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
                        ptrFrame.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * Drives paging from the footer state. Example with pageSize 10 and totalRecord 23: after page
     * 1, 10 < 23 loads page 2; after page 2, 20 < 23 loads page 3; after page 3, 23 is not below
     * 23, so the footer switches to TheEnd.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer already in Loading means a request is in flight, so a second scroll event
            // does not start another request.
            if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                return;
            }
            if (records.size() < totalRecord) {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                // The Loading footer is shown first and put back to Normal if there is no network,
                // so a later scroll can try again.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                    return;
                } else {
                    if ("定期项目".equals(recordType)) {
                        loadFixedRecords();
                    } else {
                        loadRecords();
                    }
                }
            } else {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    /**
     * Rows come only from updateData. Until the first call, the adapter shows its own empty list.
     */
    public class RecordAdapter extends RecyclerView.Adapter {

        private List<BeanInvestRecord> records = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((RecordViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }

        /**
         * Stores the list reference, not a copy, and redraws all rows. Every caller in the
         * fragment passes its records list.
         */
        void updateData(List<BeanInvestRecord> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        public RecordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the card_fixed_record layout, whatever the record type.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fixed_record, parent, false);
            return new RecordViewHolder(v);
        }

        public void bindViewHolder(RecordViewHolder holder, int position) {
            // Any exception while binding a row is printed. The row's fields then show "--" and a
            // click on it does nothing.
            try {
                final BeanInvestRecord record = records.get(position);
                String strPayment = null;
                String orderTime = null;
                // The two record types read different getters. 定期项目 rows use orderNumber,
                // principal and createTime, and show a coupon icon that is red when useRateCoupon
                // is 1. Other rows use prdNum, the sum of ef_fective_amt and coupon_amount, and
                // create_time, and hide the icon.
                if ("定期项目".equals(recordType)) {
                    holder.productName.setText(MessageFormat.format("{0}{1}", record.getPrdName(), record.getOrderNumber()));
                    strPayment = NumberFormatter.format2Decimals(record.getPrincipal()) + "元";
                    orderTime = record.getCreateTime();
                    holder.couponIcon.setVisibility(View.VISIBLE);
                    if (record.getPkgType() == 1) {//区分自由转让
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
                    holder.productName.setText(String.format("%s%s", record.getPrdName(), record.getPrdNum()));
                    strPayment = NumberFormatter.format2Decimals(record.getEf_fective_amt() + record.getCoupon_amount()) + "元";
                    orderTime = record.getCreate_time();
                }
                // Shows the first 10 characters of the order time, taken through SafeSubstring.
                holder.investTime.setText(SafeSubstring.substring(orderTime, 0, 10));

                String strPeriod = null;
                // pkgType 1 rows take the period from assignmentPeriod; all others take it from
                // periods.
                if (record.getPkgType() == 1) {
                    strPeriod = record.getAssignmentPeriod();
                } else {
                    strPeriod = record.getPeriods();
                }

                // The period is shown only when it is non-empty and the product name does not
                // contain "新手"; otherwise the cell shows "--".
                if (!TextUtils.isEmpty(strPeriod) && !record.getPrdName().contains("新手")) {// 新手标不显示期限
                    if (record.getPkgType() == 1) { // 自由转让显示X天后
                        strPeriod += "天后";
                        // The two added characters get the small size: "30" becomes "30天后", length
                        // 4, so the span starts at index 2.
                        int math = strPeriod.length();
                        holder.period.setText(SpanUtils.setSmallSizeSpanToEnd(strPeriod, math - 2), TextView.BufferType.SPANNABLE);
                    } else {
                        strPeriod += LoanLabels.getTermUnitLabel(record.getProductType());
                        // The unit label is appended, and the span starts at the string length
                        // minus getTermUnitCode for the product type. That value therefore sets
                        // how many trailing characters are shown small.
                        holder.period.setText(SpanUtils.setSmallSizeSpanToEnd(strPeriod, strPeriod.length() - LoanLabels.getTermUnitCode(record.getProductType())), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    holder.period.setText("--");
                }

                // Only the final unit character is shrunk: "1000.00元" has length 8, so the span
                // covers 7 to 8.
                int right = strPayment.length() - 1;
                holder.investment.setText(SpanUtils.setSmallSizeSpan(strPayment, right, strPayment.length()), TextView.BufferType.SPANNABLE);
                // strPayment is reused for the rate with the same treatment: if the rate formats
                // as "8.50", the text is "8.50%" and the span covers 4 to 5.
                strPayment = NumberFormatter.format2Decimals(record.getRate()) + "%";
                right = strPayment.length() - 1;
                holder.rate.setText(SpanUtils.setSmallSizeSpan(strPayment, right, strPayment.length()), TextView.BufferType.SPANNABLE);
                // productType 3 labels the rate "日利率"; every other type uses income_rate.
                if (3 == record.getProductType()) {
                    holder.rateType.setText("日利率");
                } else {
                    holder.rateType.setText(R.string.income_rate);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default target is ProductDetailActivity, with mode "canNot" and the
                        // record type as a string. For pkgType 1 the intent is replaced, so
                        // FixedRecordDetailActivity gets an integer record_type of 1006 and no
                        // mode extra. id and type are then added to whichever intent remains.
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        intent.putExtra("mode", "canNot");
                        if (record.getPkgType() == 1) {
                            intent = new Intent(getActivity(), FixedRecordDetailActivity.class);
                            intent.putExtra("record_type", 1006);
                        } else {
                            intent.putExtra("record_type", recordType);
                        }
                        intent.putExtra("id", record.getId());
                        intent.putExtra("type", typeName);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                holder.productName.setText("--");
                holder.investTime.setText("--");
                holder.period.setText("--");
                holder.investment.setText("--");
                holder.rate.setText("--");
                holder.itemView.setOnClickListener(null);
            }
        }


        /**
         * Each cell is looked up once when a row is inflated, so binding only sets values.
         */
        public class RecordViewHolder extends RecyclerView.ViewHolder {

            public TextView productName;
            public TextView rate;
            public TextView investment;
            public TextView period;
            TextView periodType;
            TextView investTime;
            TextView rateType;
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
    }

    /**
     * Sent as the "type" extra on every row click.
     */
    private String typeName = "投资";

    /**
     * --------------统计代码开始--------------------
     */
    @Override
    public void onPause() {
        // Ends the analytics page started in onResume, so each resumed period is reported as one
        // page visit.
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }
    /**
     * --------------统计代码结束-----------------------
     */
}
