/*
 * Shows the user's investment records as a paged, pull-to-refresh list and picks one of two API
 * calls by the record type given to newInstance. A pull-down, the automatic refresh posted after
 * the views are set up, or a matching RefreshEvent each reset pageIndex to 1 and load page one
 * after a 2000 ms delay. Scrolling near the end loads the next page while fewer records are held
 * than totalCount. Both loaders share pageIndex, totalCount and the records list: a successful
 * page is appended, with page one clearing the list first, and then pageIndex advances.
 * RecordAdapter draws each record as a card with a smaller trailing unit on its numbers and opens
 * a detail screen on tap.
 */
package com.garlelor.falcon.account.investrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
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
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers on the default EventBus in onCreate and unregisters in onDestroy, so RefreshEvent
 * posts reach it for the fragment's whole lifetime, not only while it is visible.
 */
public class InvestRecordFragment extends BaseLazyFragment {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the "record_type" argument in initViews. The literal "定期项目" selects
     * loadFixedRecords and the fixed card layout, and any other value, null included, selects
     * loadRecords.
     */
    private String recordType;

    /**
     * Server total from the last successful page. It starts at 0, so no load-more request is made
     * before the first response arrives.
     */
    private int totalCount = 0;
    /**
     * The 1-based page to request next. Refresh resets it to 1, and each successful response adds
     * 1, so after pages 1 and 2 have loaded it holds 3.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private View emptyTip;

    private RecordAdapter adapter;
    /**
     * Accumulates the pages. After the first setRecords the adapter holds this same list, so
     * clearing or appending here changes what the adapter shows.
     */
    private List<BeanInvestRecord> records = new ArrayList<>();

    /**
     * Stores the type under "record_type", the key that initViews reads back.
     */
    public static InvestRecordFragment newInstance(String recordType) {
        Bundle bundle = new Bundle();
        bundle.putString("record_type", recordType);
        InvestRecordFragment fragment = new InvestRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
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

    private void initViews(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave recordType null, which routes loading to loadRecords.
            recordType = arguments.getString("record_type", null);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        emptyTip = rootView.findViewById(R.id.empty_tip);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrClassicFrameLayout);
        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The offline check runs before the delayed load, and refreshComplete is called at
                // once so the header does not keep spinning.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    frame.refreshComplete();
                    return;
                }
                // The load starts 2000 ms after the pull begins. pageIndex is reset inside the
                // runnable, so page one is requested and its response clears the old rows.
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

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the RecyclerView itself is at the top; the check
                // uses the list, not the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        adapter = new RecordAdapter();
        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(loadMoreListener);

        // Posted to the view's message queue, so autoRefresh runs on a later UI pass and triggers
        // onRefreshBegin for the first page.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Requests one page for the current user from listMyExperienceInvests, passing 1 before the
     * page and size, the same as loadRecords does.
     */
    private void loadFixedRecords() {
        // Captures the page that was asked for. If a refresh resets pageIndex to 1 while page 3 is
        // in flight, then 3 != 1 and that late response is dropped.
        final int requestPage = pageIndex;
        Call<InvestRecordListBean> call = RetrofitClient.getApi().listMyExperienceInvests(UserStore.getUserId(), 1, pageIndex, pageSize);
        call.enqueue(new Callback<InvestRecordListBean>() {
            @Override
            public void onResponse(Call<InvestRecordListBean> call, Response<InvestRecordListBean> response) {
                // Header and footer are reset before the staleness check, so even a dropped
                // response stops both indicators.
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                if (requestPage != pageIndex) {
                    return;
                }
                if (response != null && response.body() != null) {
                    // Response code 1 means success. Any other code shows a fixed failure toast
                    // and leaves pageIndex as it is, so the next attempt asks for the same page.
                    if (1 == response.body().getResponseCode()) {
                        totalCount = response.body().getTotalrecord();
                        if (pageIndex == 1) {
                            records.clear();
                        }
                        List<BeanInvestRecord> record = response.body().getResultList();
                        // An empty later page keeps the current rows. An empty page one redraws
                        // the now-cleared list and shows the empty tip.
                        if (record != null && record.size() > 0) {
                            records.addAll(record);
                            emptyTip.setVisibility(View.GONE);
                            adapter.setRecords(records);
                        } else {
                            if (pageIndex == 1) {
                                adapter.notifyDataSetChanged();
                                emptyTip.setVisibility(View.VISIBLE);
                            }
                        }
                        // Advances even when the page was empty. Load-more still stops at the end
                        // because it compares records.size() with totalCount: with a total of 25,
                        // pages give 10, 20 and then 25 rows, and at 25 no more are requested.
                        pageIndex++;
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                    }
                } else {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                }
            }

            @Override
            public void onFailure(Call<InvestRecordListBean> call, Throwable t) {
                // Transport errors stop both indicators and show a toast without touching
                // pageIndex or the list.
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Follows the same paging flow as loadFixedRecords but calls getInvestRecords, and on a non-1
     * code it shows the server's info text instead of a fixed string.
     */
    private void loadRecords() {
        final int requestPage = pageIndex;
        Call<InvestRecordListBean> call = RetrofitClient.getApi().getInvestRecords(UserStore.getUserId(), 1, pageIndex, pageSize);
        call.enqueue(new Callback<InvestRecordListBean>() {
            @Override
            public void onResponse(Call<InvestRecordListBean> call, Response<InvestRecordListBean> response) {
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                if (requestPage != pageIndex) {
                    return;
                }
                if (response != null && response.body() != null) {
                    if (1 == response.body().getResponseCode()) {
                        totalCount = response.body().getTotalrecord();
                        if (pageIndex == 1) {
                            records.clear();
                        }
                        List<BeanInvestRecord> record = response.body().getResultList();
                        if (record != null && record.size() > 0) {
                            records.addAll(record);
                            emptyTip.setVisibility(View.GONE);
                            adapter.setRecords(records);
                        } else {
                            if (pageIndex == 1) {
                                adapter.notifyDataSetChanged();
                                emptyTip.setVisibility(View.VISIBLE);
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
                refreshLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Called when the list scrolls near its end. A footer already in the Loading state acts as the
     * in-flight guard, so repeated scroll callbacks do not send duplicate requests.
     */
    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                return;
            }
            // More pages exist only while held rows are fewer than totalCount. With 20 of 25 held
            // it loads the next page; with 25 of 25 it shows TheEnd.
            if (records.size() < totalCount) {
                // The footer switches to Loading before the network check so that the guard holds
                // during the request. When offline it goes back to Normal, so a later scroll can
                // try again.
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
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
     * The same tag marks both page start and page end, so the analytics calls pair up.
     */
    private final String tag = "InvestRecordFragment";
    @Override
    public void onResume() {
        super.onResume();
        // Start in onResume and end in onPause let the analytics library time each span in which
        // this page is visible.
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        // Only the SALE_TRANSFER_REFRESH message triggers a reload; other refresh messages are
        // ignored.
        if (RefreshMessages.SALE_TRANSFER_REFRESH.equals(refreshEvent.getMessage())) {
            // Resets paging and scrolls to the top, then posts autoRefresh, which runs the same
            // delayed page-one load as a pull.
            pageIndex = 1;
            recyclerView.scrollToPosition(0);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Binds BeanInvestRecord items to card_fixed_record views and picks the field getters per row
     * by the fragment's recordType.
     */
    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
        /**
         * Starts as an empty list and is replaced by the fragment's shared list on the first
         * setRecords call.
         */
        private List<BeanInvestRecord> records = new ArrayList<>();

        void setRecords(List<BeanInvestRecord> record) {
            // Keeps the caller's list by reference, so the fragment's later clear and addAll calls
            // appear on the next notify.
            this.records = record;
            notifyDataSetChanged();
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fixed_record, parent, false);
            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            // Any exception while binding, such as a null product name reaching contains, is
            // caught and printed, and the holder's texts and click handler are then cleared.
            try {
                final BeanInvestRecord investRecord = records.get(position);
                String money;
                String time;
                // Fixed records build the name from getPrdName and getOrderNumber, take the amount
                // from principal and show the coupon icon. Other records sum getEf_fective_amt and
                // getCoupon_amount and hide the icon.
                if ("定期项目".equals(recordType)) {
                    holder.productName.setText(MessageFormat.format("{0}{1}", investRecord.getPrdName(), investRecord.getOrderNumber()));
                    money = NumberFormatter.format2Decimals(investRecord.getPrincipal()) + "元";
                    time = investRecord.getCreateTime();
                    holder.couponIcon.setVisibility(View.VISIBLE);
                    // A pkgType of 1 labels the period free_transfer; every other value uses
                    // periods.
                    if (investRecord.getPkgType() == 1) {
                        holder.periodType.setText(R.string.free_transfer);
                    } else {
                        holder.periodType.setText(R.string.periods);
                    }
                    // A getUseRateCoupon of 1 shows the red icon; any other value shows the gray
                    // one.
                    if (investRecord.getUseRateCoupon() == 1) {
                        holder.couponIcon.setImageResource(R.drawable.ic_coupon_red);
                    } else {
                        holder.couponIcon.setImageResource(R.drawable.ic_coupon_gray);
                    }
                } else {
                    holder.couponIcon.setVisibility(View.GONE);
                    holder.productName.setText(String.format("%s%s", investRecord.getPrdName(), investRecord.getPrdNum()));
                    money = NumberFormatter.format2Decimals(investRecord.getEf_fective_amt() + investRecord.getCoupon_amount()) + "元";
                    time = investRecord.getCreate_time();
                }
                // Keeps only the first 10 characters of the time string.
                holder.investTime.setText(SafeSubstring.substring(time, 0, 10));

                String period;
                // The pkgType check decides which period is read: an assignment period for type 1,
                // the regular periods otherwise.
                if (investRecord.getPkgType() == 1) {
                    period = investRecord.getAssignmentPeriod();
                } else {
                    period = investRecord.getPeriods();
                }
                // An empty period, or a product name containing "新手", shows "--" instead of a
                // number.
                if (TextUtils.isEmpty(period) || investRecord.getPrdName().contains("新手")) {
                    holder.period.setText("--");
                } else {
                    if (investRecord.getPkgType() == 1) {
                        // The span start is length minus 2. For "30" the text becomes "30天后" of
                        // length 4, so the span starts at index 2 and covers the two-character
                        // suffix.
                        period += "天后";
                        SpannableString ss = SpanUtils.setSmallSizeSpanToEnd(period, period.length() - 2);
                        holder.period.setText(ss, TextView.BufferType.SPANNABLE);
                    } else {
                        period += LoanLabels.getTermUnitLabel(investRecord.getProductType());
                        // The suffix comes from getTermUnitLabel, and getTermUnitCode is
                        // subtracted as the suffix length, so the two must agree for each product
                        // type.
                        SpannableString spanPeriod = SpanUtils.setSmallSizeSpanToEnd(period, period.length() - LoanLabels.getTermUnitCode(investRecord.getProductType()));
                        holder.period.setText(spanPeriod, TextView.BufferType.SPANNABLE);
                    }

                }


                // The amount and rate strings each end in one unit character, "元" or '%', so the
                // small span starts one character before the end.
                SpannableString spanMoney = SpanUtils.setSmallSizeSpanToEnd(money, money.length() - 1);
                holder.investment.setText(spanMoney, TextView.BufferType.SPANNABLE);

                String rate = NumberFormatter.format2Decimals(investRecord.getRate()) + '%';
                SpannableString spanRate = SpanUtils.setSmallSizeSpanToEnd(rate, rate.length() - 1);
                holder.rate.setText(spanRate, TextView.BufferType.SPANNABLE);

                // Product types 3 and 6 get the daily-rate label; all other types use income_rate.
                if (3 == investRecord.getProductType() || 6 == investRecord.getProductType()) {
                    holder.rateType.setText("日利率");
                } else {
                    holder.rateType.setText(R.string.income_rate);
                }

                // The listener is set again on every bind, so a recycled holder opens the record
                // now shown in it, not an earlier one.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default target is ProductDetailActivity with the fragment's
                        // recordType String. pkgType 1 switches to FixedRecordDetailActivity and
                        // puts the int 1005 under the same "record_type" key.
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        if (investRecord.getPkgType() == 1) {
                            intent = new Intent(getActivity(), FixedRecordDetailActivity.class);
                            intent.putExtra("record_type", 1005);
                        } else {
                            intent.putExtra("record_type", recordType);
                        }
                        intent.putExtra("id", investRecord.getId());
                        intent.putExtra("type", "投资");
                        intent.putExtra("product_type", investRecord.getProductType());
                        // A "新手" name sends mode "canNot". Otherwise a keepDay of "0" or "3", or
                        // the "定期项目" record type, sends "canShowNot". Every other case sends no
                        // mode extra.
                        if (investRecord.getPrdName().contains("新手")) {
                            intent.putExtra("mode", "canNot");
                        } else if ((investRecord.getKeepDay() != null && (investRecord.getKeepDay().equals("0") || investRecord.getKeepDay().equals("3"))) || ("定期项目".equals(recordType))) {
                            intent.putExtra("mode", "canShowNot");
                        }
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                holder.productName.setText("");
                holder.investTime.setText("");
                holder.period.setText("");
                holder.investment.setText("");
                holder.rate.setText("");
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, since setRecords stores whatever list it is given.
            return records == null ? 0 : records.size();
        }

        /**
         * Looks up the card's views once when the holder is created; couponIcon is the iv_coupon
         * image.
         */
        public class RecordViewHolder extends RecyclerView.ViewHolder {
            public TextView productName;
            TextView investTime;
            TextView periodType;
            public TextView investment;
            public TextView rate;
            public TextView period;

            ImageView couponIcon;

            TextView rateType;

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

}
