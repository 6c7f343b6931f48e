/*
 * Lists the repayment schedule of an investment in a RecyclerView, one row per period. The
 * arguments decide which of three requests loadPlans sends: a fixation plan built from the
 * FixationDetail when type is 定投详情, otherwise the income plan for crmOrderId, otherwise the
 * assignment plan for saleId. Each response replaces incomePlans or assignPlans and refreshes the
 * shared adapter. usesAssignPlans repeats the same branch order, so getItemCount and bindPlan read
 * the list that was actually loaded. The list also tells the activity's ScrollViewContainer when
 * it is at its top, and page start and end are reported to the analytics agent on resume and
 * pause.
 */
package com.garlelor.falcon.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.assign.model.AssignIncomePlan;
import com.garlelor.falcon.assign.model.AssignIncomePlanInfo;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.model.IncomePlan;
import com.garlelor.falcon.invest.model.IncomePlanInfo;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.finance.FixationDetail;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvestmentIncomePlanFragment extends BaseLazyFragment {

    /**
     * Page name sent with the analytics start and end calls in onResume and onPause.
     */
    private final String TAG = "InvestmentIncomePlanFragment";

    RecyclerView recyclerView;

    /**
     * orderId and saleId default to empty strings, so the TextUtils.isEmpty checks in loadPlans
     * and usesAssignPlans work both before and after the arguments are read.
     */
    private String orderId = "";
    private String saleId = "";
    private String planType;
    /**
     * Needed only for the fixation request, which reads its id, payment, periods, contract money
     * and rate.
     */
    private FixationDetail fixationDetail;

    /**
     * Both lists start empty, so getItemCount returns 0 until a request succeeds. A successful
     * response swaps in a new list rather than adding to the old one.
     */
    List<IncomePlan> incomePlans = new ArrayList<>();

    List<AssignIncomePlan> assignPlans = new ArrayList<>();

    private IncomePlanAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_investment_income_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Without arguments the fragment stops after setting the layout manager: no adapter is
        // attached and no request is sent.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        orderId = args.getString("crmOrderId", "");
        saleId = args.getString("saleId", "");
        planType = args.getString("type", "");
        fixationDetail = (FixationDetail) args.getSerializable("detail");
        // The adapter is attached before loading, so the notifyDataSetChanged call in a later
        // callback has something to refresh.
        adapter = new IncomePlanAdapter();
        recyclerView.setAdapter(adapter);
        bindScrollContainer();
        loadPlans();
    }

    private void bindScrollContainer() {
        // The container lives in the host activity's layout, so the fragment must be attached to
        // an activity that has a scrollViewContainer.
        final ScrollViewContainer scrollViewContainer = (ScrollViewContainer) getActivity().findViewById(R.id.scrollViewContainer);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only settled positions are checked. Once scrolling stops, an offset of 0 means
                // the list is at its top and the outer container may take a pull-down. Any other
                // offset turns pull-down off.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offset = recyclerView.computeVerticalScrollOffset();
                    if (offset == 0) {
                        scrollViewContainer.setCanPullDown(true);
                    } else {
                        scrollViewContainer.setCanPullDown(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadPlans() {
        // With no network, nothing is requested and no loading dialog is shown.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        // The dialog is shown once for all branches. The callbacks of each request dismiss it on
        // both response and failure.
        LoadingDialog.show(getActivity());
        // Branch order matters: the fixation type wins over crmOrderId, which wins over saleId.
        // usesAssignPlans must keep the same order, or the adapter would read the wrong list.
        if (!TextUtils.isEmpty(planType) && "定投详情".equals(planType)) {
            loadFixationPlan();
        } else if (!TextUtils.isEmpty(orderId)) {
            RetrofitClient.getApi().getIncomePlanInfo(orderId).enqueue(new Callback<IncomePlanInfo>() {
                @Override
                public void onResponse(Call<IncomePlanInfo> call, Response<IncomePlanInfo> response) {
                    LoadingDialog.dismiss();
                    try {
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            return;
                        }
                        IncomePlanInfo incomePlanInfo = response.body();
                        // A responseCode of 1 marks success; any other code shows the server's
                        // info text and leaves the list alone. A null or empty data list also
                        // leaves the previous rows in place.
                        if (incomePlanInfo.getResponseCode() == 1) {
                            List<IncomePlan> list = incomePlanInfo.getData();
                            if (list != null && list.size() > 0) {
                                incomePlans = list;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast(incomePlanInfo.getInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<IncomePlanInfo> call, Throwable t) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToastRes(R.string.abnormal_network_access);
                }
            });
        } else if (!TextUtils.isEmpty(saleId)) {
            RetrofitClient.getApi().getAssignIncomePlanInfo(saleId).enqueue(new Callback<AssignIncomePlanInfo>() {
                @Override
                public void onResponse(Call<AssignIncomePlanInfo> call, Response<AssignIncomePlanInfo> response) {
                    LoadingDialog.dismiss();
                    try {
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            return;
                        }
                        // Unlike the other two requests, this response has no code check. Any
                        // non-null body is read for its prdDetail list.
                        AssignIncomePlanInfo incomePlanInfo = response.body();
                        List<AssignIncomePlan> list = incomePlanInfo.getPrdDetail();
                        if (list != null && list.size() > 0) {
                            assignPlans = list;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AssignIncomePlanInfo> call, Throwable t) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToastRes(R.string.abnormal_network_access);
                }
            });
        }
    }

    /**
     * 请求定投收益计划
     */
    private void loadFixationPlan() {
        // The trailing 0, 0.0 and empty string are passed unchanged on every call. The result is
        // handled the same way as the crmOrderId request and fills incomePlans.
        RetrofitClient.getApi().getFixationIncomePlan(fixationDetail.getId(), fixationDetail.getPayment(),
            fixationDetail.getPeriods(), fixationDetail.getContractMoney(), fixationDetail.getRate(),
            0, 0.0, "").enqueue(new Callback<IncomePlanInfo>() {
            @Override
            public void onResponse(Call<IncomePlanInfo> call, Response<IncomePlanInfo> response) {
                LoadingDialog.dismiss();
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    IncomePlanInfo incomePlanInfo = response.body();
                    if (incomePlanInfo.getResponseCode() == 1) {
                        List<IncomePlan> list = incomePlanInfo.getData();
                        if (list != null && list.size() > 0) {
                            incomePlans = list;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(incomePlanInfo.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<IncomePlanInfo> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Mirrors the branch order of loadPlans: the type is not 定投详情, crmOrderId is empty and saleId
     * is not. Only then did the assignment request run.
     */
    private boolean usesAssignPlans() {
        return !"定投详情".equals(planType) && TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(saleId);
    }

    private class IncomePlanViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView periodView;
        TextView capitalView;
        TextView interestView;
        TextView totalView;
        TextView dateView;
        TextView repayDateLabel;
        /**
         * Margins from the inflated item layout, saved once per holder. bindPlan restores them
         * after a recycled holder was used for the last row.
         */
        int marginLeft, marginTop, marginRight, marginBottom;

        IncomePlanViewHolder(View view) {
            super(view);
            periodView = (TextView) view.findViewById(R.id.incomePlanPeriods);
            capitalView = (TextView) view.findViewById(R.id.repaymentCapital);
            interestView = (TextView) view.findViewById(R.id.repaymentInterest);
            totalView = (TextView) view.findViewById(R.id.capitalInterest);
            dateView = (TextView) view.findViewById(R.id.repaymentDate);
            repayDateLabel = (TextView) view.findViewById(R.id.tv_repay_date);
            rootView = view;
            // Inflating with the parent and attachToRoot false gives the item
            // RecyclerView.LayoutParams, which extend MarginLayoutParams, so this cast holds.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLeft = params.leftMargin;
            marginTop = params.topMargin;
            marginRight = params.rightMargin;
            marginBottom = params.bottomMargin;
        }
    }

    /**
     * Uses a single view type. Each position maps to the same index in whichever list
     * usesAssignPlans selects.
     */
    class IncomePlanAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPlan((IncomePlanViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public IncomePlanViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.income_plan_item, parent, false);
            return new IncomePlanViewHolder(view);
        }

        public void bindPlan(final IncomePlanViewHolder holder, int position) {
            // Periods are numbered from 1: position 0 shows 第1期 and position 4 shows 第5期.
            holder.periodView.setText("第" + (position + 1) + "期");
            if (usesAssignPlans()) {
                // The last row gets 10dp margins on every side, and every other row gets its saved
                // margins back. Without the reset, a recycled holder that once showed the last row
                // would keep the 10dp margins.
                if (position == assignPlans.size() - 1) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
                    layoutParams.setMargins(AppUtils.dp2px(10), AppUtils.dp2px(10), AppUtils.dp2px(10), AppUtils.dp2px(10));
                    holder.rootView.setLayoutParams(layoutParams);
                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
                    layoutParams.setMargins(holder.marginLeft, holder.marginTop, holder.marginRight, holder.marginBottom);
                    holder.rootView.setLayoutParams(layoutParams);
                }

                AssignIncomePlan assignIncomePlan = assignPlans.get(position);
                holder.capitalView.setText(NumberFormatter.format2Decimals(assignIncomePlan.getShouldCapiital()));
                holder.interestView.setText(NumberFormatter.format2Decimals(assignIncomePlan.getShouldAccral()));
                holder.totalView.setText(NumberFormatter.format2Decimals(assignIncomePlan.getShouldMoney()));
                // Keeps only the first ten characters of the repayment time.
                holder.dateView.setText(SafeSubstring.substring(assignIncomePlan.getRepaymentTime(), 0, 10));
            } else {
                if (position == incomePlans.size() - 1) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
                    layoutParams.setMargins(AppUtils.dp2px(10), AppUtils.dp2px(10), AppUtils.dp2px(10), AppUtils.dp2px(10));
                    holder.rootView.setLayoutParams(layoutParams);
                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
                    layoutParams.setMargins(holder.marginLeft, holder.marginTop, holder.marginRight, holder.marginBottom);
                    holder.rootView.setLayoutParams(layoutParams);
                }

                // For the 定投详情 type, the date column label is switched to the pre_repay_date
                // string. Other types leave the layout's label as it is.
                if (!TextUtils.isEmpty(planType) && "定投详情".equals(planType)) {
                    holder.repayDateLabel.setText(R.string.pre_repay_date);
                }

                IncomePlan incomePlan = incomePlans.get(position);
                holder.capitalView.setText(NumberFormatter.format2Decimals(incomePlan.getShouldCapiital()));
                holder.interestView.setText(NumberFormatter.format2Decimals(incomePlan.getShouldAccral()));
                holder.totalView.setText(NumberFormatter.format2Decimals(incomePlan.getShouldMoney()));
                holder.dateView.setText(SafeSubstring.substring(incomePlan.getRepaymentTime(), 0, 10));
            }
        }

        @Override
        public int getItemCount() {
            // assignPlans is used only when loadPlans takes the saleId branch; otherwise
            // incomePlans is used.
            if (usesAssignPlans()) {
                return assignPlans.size();
            } else {
                return incomePlans.size();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as a page for the analytics agent, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
