/*
 * A paged list of the user's sold transfer records, with pull-to-refresh and loading more on
 * scroll. A refresh waits 2 seconds, resets page to 1 and calls loadRecords. The scroll listener
 * calls loadRecords for the next page while fewer records are loaded than the server's total.
 * loadRecords cancels the previous request and sends a new one. On success it stores total, clears
 * the list on page 1, appends the data and increments page. The refresh path and the load-more
 * path share page, total and records. Each onResume starts an automatic refresh.
 */
package com.garlelor.falcon.account.transferrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.transferrecord.activity.SoldTransferProductDetailActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.BeanTransferRecord;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.BeanTransferRecordList;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 * 转让记录已出让列表
 */
public class SoldTransferRecordFragment extends BaseLazyFragment {
    private final String tag = "SoldTransferRecordFragment";
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private View emptyTip;
    private RecordAdapter adapter;
    /**
     * total is the count from the last successful response. page is the next 1-based page to
     * request. pageSize is sent with each request and also passed to the footer helper.
     */
    private int total = 0, page = 1, pageSize = 10;
    /**
     * Holds every page loaded so far. setItems hands this same list to the adapter, so clearing or
     * adding here changes what the adapter shows.
     */
    private List<BeanTransferRecord> records = new ArrayList<>();
    /**
     * The request most recently sent; a newer request cancels it.
     */
    private Call<BeanTransferRecordList> pendingCall;


    public SoldTransferRecordFragment() {
        super();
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

    /**
     * 初始化数据
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyTip = view.findViewById(R.id.empty_tip);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        //初始化刷新控件
        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline, a toast is shown and frame.refreshComplete() is called without sending a
                // request.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    frame.refreshComplete();
                } else {
                    // The header keeps spinning until a callback calls refreshComplete. page goes
                    // back to 1 only when this runnable runs, 2 seconds after the pull.
                    frame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            loadRecords();
                        }
                    }, 2000);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Starts a pull only when the list cannot scroll further up, meaning it is at the
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        adapter = new RecordAdapter();
        // The wrapper adapter is what the RecyclerView holds; the LoadingFooterHelper calls below
        // go through the RecyclerView.
        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        //设置滚动监听
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 设置滚动监听器
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer already in Loading state means a load is in progress, so this returns
            // instead of sending a second request.
            if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                return;
            }
            // For example, with total 25 and pageSize 10, two loaded pages give 20 < 25, so page 3
            // is requested; after that, 25 is not less than 25, and the footer shows TheEnd.
            if (records.size() < total) {
                //从新设置加载按钮状态
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    // Offline, the footer returns to Normal, so scrolling to the end again tries
                    // once more.
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                } else {
                    loadRecords();
                }
            } else {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        // Posted so autoRefresh runs on the UI thread after the current message finishes. Each
        // resume reloads from page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * 加载转让记录
     */
    private void loadRecords() {
        // Only the newest request should update the list; a cancelled call reaches onFailure,
        // which returns early.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingCall = RetrofitClient.getApi().listSoldTransfers(UserStore.getUserId(), page, pageSize);
        pendingCall.enqueue(new Callback<BeanTransferRecordList>() {
                    @Override
                    public void onResponse(Call<BeanTransferRecordList> call, Response<BeanTransferRecordList> response) {
                        // Both indicators are reset for every response, since the load may have
                        // come from a pull or from the footer.
                        refreshLayout.refreshComplete();
                        //恢复正常状态
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        if (response != null && response.body() != null) {
                            if (1 == response.body().getResponseCode()) {
                                total = response.body().getTotal();
                                // A page-1 response replaces the list instead of adding to it.
                                if (page == 1) records.clear();
                                // With total 0, the data is not added and the empty tip is shown.
                                if (total == 0) {
                                    emptyTip.setVisibility(View.VISIBLE);
                                    adapter.setItems(records);
                                } else {
                                    records.addAll(response.body().getData());
                                    emptyTip.setVisibility(View.GONE);
                                    adapter.setItems(records);
                                }
                                // page moves on after every success, including the empty case.
                                // After a failure it stays the same, so a retry asks for the same
                                // page.
                                page++;//页码自增
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } else {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanTransferRecordList> call, Throwable t) {
                        // A cancelled call returns without touching the indicators, which the
                        // newer request still owns.
                        if (call.isCanceled()) {
                            return;
                        }
                        refreshLayout.refreshComplete();
                        //恢复正常状态
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * 列表适配器
     */
    public class RecordAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty; setItems replaces it with the fragment's records list.
         */
        private List<BeanTransferRecord> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordViewHolder vh = (RecordViewHolder) holder;
            bindHolder(vh, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Keeps the reference it is given and redraws the whole list.
         */
        void setItems(List<BeanTransferRecord> items) {
            this.items = items;
            notifyDataSetChanged();
        }
        /**
         * 创建ViewHolder
         */
        public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_account, parent, false);
            return new RecordViewHolder(itemView);
        }

        /**
         * 绑定具体数据
         */
        public void bindHolder(RecordViewHolder vh, final int position) {
            final BeanTransferRecord entity = items.get(position);
            // The name is type name plus number; formatting it with an empty second argument
            // leaves it as it is.
            String productName = entity.getPrdTypeName() + entity.getPrdNumber();
            vh.productName.setText(String.format("%s%s", productName, ""));
            vh.rateType.setText("打折率");//标签
            String signDate = entity.getCreateTime();
            // Keeps only the text before the first space, so "A B" becomes "A".
            if (!TextUtils.isEmpty(signDate)) {
                signDate = SafeSubstring.substring(signDate, 0, signDate.indexOf(" "));
            }
            vh.investTime.setText(signDate);//日期
            double tempMoney = entity.getActualAmt();

            //手续费
            String valueStr = NumberFormatter.format2Decimals(entity.getFee()) + "元";
            int position1 = valueStr.length();
            vh.period.setText(SpanUtils.setSmallSizeSpanToEnd(valueStr, position1 - 1));
            vh.periodType.setText("转让费");//标签
            //实际出售信息
            valueStr = NumberFormatter.format2Decimals(tempMoney) + "元";
            position1 = valueStr.length();
            vh.investment.setText(SpanUtils.setSmallSizeSpanToEnd(valueStr, position1 - 1));
            vh.moneyType.setText("转让债权");//标签
            //打折率
            tempMoney = entity.getDiscountRate();
            // The discount rate gets a "%" sign, and its index is passed the same way.
            valueStr = NumberFormatter.format2Decimals(tempMoney) + "%";
            position1 = valueStr.length();
            vh.rate.setText(SpanUtils.setSmallSizeSpanToEnd(valueStr, position1 - 1));
            // A new listener is set on each bind, holding this row's entity, so a recycled view
            // opens the record it now shows.
            vh.bottomLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SoldTransferProductDetailActivity.class);
                    intent.putExtra("recordId", entity.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (items == null) ? 0 : items.size();
        }

        /**
         * Looks up the row's views once, so binding does not search the layout again.
         */
        public class RecordViewHolder extends RecyclerView.ViewHolder {
            public TextView productName, rate, period, investment;
            TextView investTime, periodType, rateType, moneyType;
            LinearLayout bottomLine;

            public RecordViewHolder(View itemView) {
                super(itemView);
                productName = (TextView) itemView.findViewById(R.id.productName);//债权编号
                investTime = (TextView) itemView.findViewById(R.id.investTime);//出让时日期
                rate = (TextView) itemView.findViewById(R.id.rate);//打折率
                period = (TextView) itemView.findViewById(R.id.period);//转让费
                periodType = (TextView) itemView.findViewById(R.id.periodType);//转让费
                rateType = (TextView) itemView.findViewById(R.id.rateType);//打折率
                investment = (TextView) itemView.findViewById(R.id.investment);//实际金额
                moneyType = (TextView) itemView.findViewById(R.id.moneyType);//转让债权文本
                bottomLine = (LinearLayout) itemView.findViewById(R.id.bottomLine);
            }
        }
    }
}
