/*
 * Shows a list of investment records for one order or sale, loaded once when the view is created.
 * initViews reads the order id, sale id and record type from the fragment arguments and wires the
 * list to the inner adapter. loadRecords then picks one of three endpoints: the fixed-investment
 * one when the type is "定投详情", otherwise the order one when an order id is set, otherwise the
 * assignment one when a sale id is set. Each callback dismisses the loading dialog, writes the two
 * summary text views and appends records to one of two lists, which the adapter reads. A scroll
 * listener tells the host activity's ScrollViewContainer whether the list rests at its very top.
 */
package com.garlelor.falcon.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.assign.model.AssignInvestmentRecord;
import com.garlelor.falcon.assign.model.AssignInvestmentRecordInfo;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.model.InvestmentRecord;
import com.garlelor.falcon.invest.model.InvestmentRecordInfo;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvestmentRecordFragment extends BaseLazyFragment {

    /**
     * Page name reported to MobclickAgent when the page starts in onResume.
     */
    private final String pageName = "InvestmentRecordFragment";
    /**
     * Defaults to empty so the isEmpty checks in loadRecords and the adapter never see null;
     * getString with a default also returns "" for a missing key.
     */
    private String orderId = "";
    private String saleId = "";
    ListView listView;
    private InvestmentRecordAdapter adapter;
    /**
     * Filled by the order and fixed-investment callbacks. Records are only ever appended, never
     * cleared.
     */
    private List<InvestmentRecord> investmentRecords;
    /**
     * Filled only by the assignment (sale id) callback.
     */
    private List<AssignInvestmentRecord> assignInvestmentRecords;
    private TextView investmentAmount;
    private TextView bidNumber;
    /**
     * When this equals "定投详情", loading uses the fixed-investment endpoint and rows show the
     * formatted user name.
     */
    private String recordType;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_investment_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * With no arguments the method returns before any view lookup or load, which leaves listView,
     * the adapter and both lists null.
     */
    private void initViews(View view) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        orderId = arguments.getString("crmOrderId", "");
        saleId = arguments.getString("saleId", "");
        recordType = arguments.getString("type", "");
        // The lists must exist before setAdapter, because ListView asks the adapter for getCount
        // right away, and getCount reads them.
        investmentRecords = new ArrayList<>();
        assignInvestmentRecords = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.listView);
        // The empty tip shows whenever getCount is 0: before a reply arrives, when the reply has
        // no records, or when no request was sent.
        listView.setEmptyView(view.findViewById(R.id.empty_tip));
        investmentAmount = (TextView) view.findViewById(R.id.investmentAmount);
        bidNumber = (TextView) view.findViewById(R.id.bidNumber);
        adapter = new InvestmentRecordAdapter();
        listView.setAdapter(adapter);
        // The scroll container is looked up in the host activity rather than in this fragment's
        // view, so the activity layout must contain it.
        bindScrollContainer();
        loadRecords();
    }

    /**
     * Reacts only when scrolling stops. It allows the container to pull down only if item 0 is the
     * first visible row and its top edge sits exactly at the list's top, meaning the list cannot
     * scroll any further up.
     */
    private void bindScrollContainer() {
        final ScrollViewContainer scrollContainer = (ScrollViewContainer) getActivity().findViewById(R.id.scrollViewContainer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 当不滚动时
                    if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
                        //此时判断是否滑动到顶部
                        scrollContainer.setCanPullDown(true);
                    } else {
                        scrollContainer.setCanPullDown(false);
                    }
                }
            }

            // Continuous scroll positions are ignored, because the pull-down decision is made only
            // at idle.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }


    /**
     * With no network it returns silently before the dialog is shown, so the list stays empty. The
     * branch order sets the priority: type "定投详情" wins over the order id, and the order id wins
     * over the sale id, so at most one request is sent.
     */
    private void loadRecords() {
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        LoadingDialog.show(getActivity());
        if (!TextUtils.isEmpty(recordType) && "定投详情".equals(recordType)) {
            loadDetailRecords();
        } else if (!TextUtils.isEmpty(orderId)) {
            RetrofitClient.getApi().getInvestmentRecords(orderId)
                    .enqueue(new Callback<InvestmentRecordInfo>() {
                        @Override
                        public void onResponse(Call<InvestmentRecordInfo> call, Response<InvestmentRecordInfo> response) {
                            // Dismissed first, so every reply path, success or error, clears the
                            // dialog.
                            LoadingDialog.dismiss();
                            if (response != null && response.body() != null) {
                                InvestmentRecordInfo result = response.body();
                                // A response code of 1 means success. Any other code shows the
                                // server's info text and leaves the totals and the list unchanged.
                                if (1 == result.getResponseCode()) {
                                    // getTotal goes to the bid-count view; getTotalBids, formatted
                                    // to two decimals, goes to the amount view.
                                    bidNumber.setText(String.valueOf(result.getTotal()));
                                    investmentAmount.setText(NumberFormatter.format2Decimals(result.getTotalBids()));
                                    List<InvestmentRecord> records = result.getData();
                                    if (records != null && records.size() > 0) {
                                        // Records are appended and the adapter notified only for a
                                        // non-empty list. A null or empty list leaves the empty
                                        // tip showing.
                                        investmentRecords.addAll(records);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtils.showToast(result.getInfo());
                                }
                            } else {
                                // Under Retrofit a non-2xx HTTP status yields a null body, which
                                // ends up here with a generic request-failed toast.
                                ToastUtils.showToastRes(R.string.network_request_fail);
                            }
                        }

                        @Override
                        public void onFailure(Call<InvestmentRecordInfo> call, Throwable t) {
                            LoadingDialog.dismiss();
                            // Retrofit calls this when the request could not complete, for example
                            // on a network error.
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    });
        } else if (!TextUtils.isEmpty(saleId)) {
            RetrofitClient.getApi().getAssignInvestmentRecords(saleId)
                    .enqueue(new Callback<AssignInvestmentRecordInfo>() {
                        @Override
                        public void onResponse(Call<AssignInvestmentRecordInfo> call, Response<AssignInvestmentRecordInfo> response) {
                            LoadingDialog.dismiss();
                            if (response != null && response.body() != null) {
                                AssignInvestmentRecordInfo result = response.body();
                                // In this branch the totals are written from the body before the
                                // response code is checked. The amount text is shown as returned,
                                // without two-decimal formatting.
                                investmentAmount.setText(result.getTotalAmt());
                                bidNumber.setText(String.valueOf(result.getTotal()));
                                if (1 == result.getResponseCode()) {
                                    List<AssignInvestmentRecord> records = result.getData();
                                    if (records != null && records.size() > 0) {
                                        assignInvestmentRecords.addAll(records);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtils.showToast(result.getInfo());
                                }
                            } else {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                            }
                        }

                        @Override
                        public void onFailure(Call<AssignInvestmentRecordInfo> call, Throwable t) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    });
        }
    }


    /**
     * Relies on loadRecords having shown the loading dialog. It sends the order id to the
     * fixed-investment endpoint and handles the reply exactly like the order branch, filling
     * investmentRecords.
     */
    private void loadDetailRecords() {
        RetrofitClient.getApi().getFixedInvestmentRecords(orderId)
                .enqueue(new Callback<InvestmentRecordInfo>() {
                    @Override
                    public void onResponse(Call<InvestmentRecordInfo> call, Response<InvestmentRecordInfo> response) {
                        LoadingDialog.dismiss();
                        if (response != null && response.body() != null) {
                            InvestmentRecordInfo result = response.body();
                            if (1 == result.getResponseCode()) {
                                bidNumber.setText(String.valueOf(result.getTotal()));
                                investmentAmount.setText(NumberFormatter.format2Decimals(result.getTotalBids()));
                                List<InvestmentRecord> records = result.getData();
                                if (records != null && records.size() > 0) {
                                    investmentRecords.addAll(records);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showToast(result.getInfo());
                            }
                        } else {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<InvestmentRecordInfo> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * Serves the assignment list when saleId is non-empty, otherwise investmentRecords. getCount,
     * getItem and getView all apply that same test, so positions always index the same list.
     */
    class InvestmentRecordAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public InvestmentRecordAdapter() {
            // Built in initViews after the view exists, so the fragment's context is available
            // here.
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            if (!TextUtils.isEmpty(saleId)) {
                return assignInvestmentRecords.size();
            } else {
                return investmentRecords.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (!TextUtils.isEmpty(saleId)) {
                return assignInvestmentRecords.get(position);
            } else {
                return investmentRecords.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they carry no identity beyond the current order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the item layout and caches its three text views in a ViewHolder
            // tag. A recycled row reads them back from the tag instead of searching the view tree
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.investment_record_item, parent, false);
                holder.investor = (TextView) convertView.findViewById(R.id.investor);
                holder.amount = (TextView) convertView.findViewById(R.id.investmentAmount);
                holder.time = (TextView) convertView.findViewById(R.id.investmentTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!TextUtils.isEmpty(saleId)) {
                AssignInvestmentRecord investmentRecord = assignInvestmentRecords.get(position);
                holder.investor.setText(investmentRecord.getBuyCustName());
                holder.amount.setText(NumberFormatter.format2Decimals(investmentRecord.getTransferAmt()));
                // Shows characters 0 to 10 of the creation time through SafeSubstring; a
                // 19-character value, for example, keeps its first 10 characters.
                holder.time.setText(SafeSubstring.substring(investmentRecord.getCreateTime(), 0, 10));
            } else {
                InvestmentRecord investmentRecord = investmentRecords.get(position);
                // Fixed-investment rows show getFmtUserName and ordinary order rows show
                // getUsername. Both show the principal formatted to two decimals.
                if ("定投详情".equals(recordType)) {
                    holder.investor.setText(investmentRecord.getFmtUserName());
                } else {
                    holder.investor.setText(investmentRecord.getUsername());
                }
                holder.amount.setText(NumberFormatter.format2Decimals(investmentRecord.getPrincipal()));
                holder.time.setText(SafeSubstring.substring(investmentRecord.getCreateTime(), 0, 10));
            }
            return convertView;
        }

        class ViewHolder {
            TextView investor;
            TextView amount;
            TextView time;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The text matches pageName, so this end event pairs with the start event sent in
        // onResume.
        MobclickAgent.onPageEnd("InvestmentRecordFragment");
    }
}
