/*
 * Shows the signed-in user's investment records as a paged list with pull-to-refresh and load-more
 * on scroll. Both triggers funnel into getList, which requests page pageNo of size pageSize and,
 * on a success code, appends the results (clearing first when pageNo is 1), increments pageNo and
 * refreshes the adapter. A pull resets pageNo to 1 before calling getList; scrolling to the end
 * calls it with the current pageNo until the list size reaches the server's total. onResume starts
 * an automatic refresh, so every return to the fragment reloads from the first page, and each row
 * opens a detail screen on click.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.transferrecord.ProductDetailActivity;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.widget.recyclerview.EndlessRecyclerOnScrollListener;
import com.garlelor.falcon.widget.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.garlelor.falcon.widget.recyclerview.LoadingFooter;
import com.garlelor.falcon.widget.recyclerview.RecyclerViewStateUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvestRecordFragment extends Fragment {
    /**
     * Next page to request, starting at 1; a pull-to-refresh resets it to 1 and each successful
     * response increments it.
     */
    private int pageNo = 1;
    private int pageSize = 8;
    /**
     * Server's total record count, starting at Integer.MAX_VALUE so load-more is never blocked
     * before the first reply; being static, it is shared by every instance of this fragment.
     */
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;
    /**
     * Snapshot of the loaded list size, taken on each load-more attempt.
     */
    private int mCurrentCounter = 0;

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView noRecordTips;
    private SharedPreferences spf;
    /**
     * Rows loaded so far; the adapter holds this same list, so it is mutated in place and never
     * replaced.
     */
    private List<BeanInvestRecord> investRecordList = new ArrayList<>();
    private final String mPageName = "InvestRecordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null here, so the record layout is inflated instead.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_inverst_record, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Must run before any getList call, which reads the user id from these preferences.
        spf = getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noRecordTips = (TextView) view.findViewById(R.id.noRecordTip);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);

        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);
        // A pull must reach 1.2 times the header height to trigger a refresh; the close durations
        // below are in milliseconds.
        ptrClassicFrameLayout.setResistance(1.7f);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload waits 2000 ms after the pull starts, leaving the header visible
                // during that time.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before getList so the response sees page 1 and clears the old rows
                        // instead of appending to them.
                        pageNo = 1;
                        getList();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer in Loading means a request is in flight; returning here avoids requesting
            // the same page twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            mCurrentCounter = investRecordList.size();
            Log.e("MeYang", mCurrentCounter + "      " + TOTAL_COUNTER);
            // With total 20 and page size 8, list sizes 8 and 16 request pages 2 and 3; at 20 the
            // footer switches to TheEnd and no request is sent.
            if (mCurrentCounter < TOTAL_COUNTER) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                getList();

            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    private void getList() {
        // Sends the stored user id (empty if none) with pageNo and pageSize as strings; pageNo is
        // read now, when the call is built.
        Call<BeanInvestRecordList> call = RetrofitSingleton.falconService().getInvestRecordList(spf.getString("id", ""), "1", "" + pageNo, "" + pageSize, "");
        call.enqueue(new Callback<BeanInvestRecordList>() {
            @Override
            public void onResponse(Response<BeanInvestRecordList> response) {
                // Runs for load-more responses too, so the header closes whichever path started
                // the request.
                ptrClassicFrameLayout.refreshComplete();
                if (response.body() != null && "1".equals(response.body().getResponseCode())) {
                    // The total from each successful page replaces the previous one, so the
                    // load-more limit follows the server.
                    TOTAL_COUNTER = response.body().getTotalrecord();
                    if (pageNo == 1) {
                        investRecordList.clear();
                    }
                    if (response.body().getResultList() != null) {
                        investRecordList.addAll(response.body().getResultList());
                    }
                    // The empty tip shows only when page 1 has no rows; an empty later page leaves
                    // it as it was.
                    if (response.body().getResultList() == null || response.body().getResultList().size() == 0) {
                        if (pageNo == 1) {
                            noRecordTips.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noRecordTips.setVisibility(View.GONE);
                    }
                    // Only a successful reply advances the page, so after a failure the next
                    // scroll asks for the same page again.
                    pageNo++;
                    // The adapter is created once and wraps the whole list. The list is shared
                    // with the adapter, not copied.
                    if (recyclerView.getAdapter() == null) {
                        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(investRecordList));
                        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
                    } else {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // Setting the footer back to Normal lets onLoadNextPage past its Loading guard
                    // for the next page.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                } else {
                    // A missing body or any code other than "1" is handled like a network failure:
                    // a short toast, the footer reset, and pageNo left unchanged.
                    Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ptrClassicFrameLayout.refreshComplete();
                Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
            }
        });

    }

    /**
     * Binds one record per row from the list it is given, inflating card_account for each new
     * holder.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<BeanInvestRecord> actors;

        public MyAdapter(List<BeanInvestRecord> actors) {
            this.actors = actors;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_account, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final BeanInvestRecord beanInvestRecord = actors.get(i);
            viewHolder.productName.setText(beanInvestRecord.getPrdName() + beanInvestRecord.getPrdNum());
            String time = beanInvestRecord.getCreate_time();
            viewHolder.investTime.setText(time);
            // Names containing "新手" show "--" instead of a period and open the detail screen with
            // mode canNot; getPrdName must not be null here.
            if (beanInvestRecord.getPrdName().contains("新手")) {
                viewHolder.period.setText("--");
            } else {
                // The span covers the last two characters, the month suffix: periods "12" gives
                // "12个月", length 4, styled from 2 to 4.
                SpannableString timeLimitText = new SpannableString(beanInvestRecord.getPeriods() + "个月");
                timeLimitText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack),
                        (beanInvestRecord.getPeriods() + "个月").length() - 2,
                        (beanInvestRecord.getPeriods() + "个月").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.period.setText(timeLimitText, TextView.BufferType.SPANNABLE);
            }

            double k;
            // The shown amount is the effective amount plus the coupon when one is present: "1000"
            // and "20" give 1020.00元, with the style span on the final character only.
            if (beanInvestRecord.getCoupon_amount() != null) {
                k = Double.parseDouble(beanInvestRecord.getEf_fective_amt()) +
                        Double.parseDouble(beanInvestRecord.getCoupon_amount());
            } else {
                k = Double.parseDouble(beanInvestRecord.getEf_fective_amt());
            }
            DecimalFormat df = new DecimalFormat("0.00");
            SpannableString rightText = new SpannableString(df.format(k) + "元");
            rightText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack),
                    (df.format(k) + "元").length() - 1,
                    (df.format(k) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.investment.setText(rightText, TextView.BufferType.SPANNABLE);

            // One decimal place: a rate of 8.5 becomes "8.5%", with the percent sign styled
            // smallRed.
            DecimalFormat dfRate = new DecimalFormat("0.0");
            SpannableString leftText = new SpannableString(dfRate.format(actors.get(i).getRate()) + "%");
            leftText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallRed),
                    (dfRate.format(actors.get(i).getRate()) + "%").length() - 1,
                    (dfRate.format(actors.get(i).getRate()) + "%").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.rate.setText(leftText, TextView.BufferType.SPANNABLE);

            // The listener captures this row's record, so a recycled holder gets a new listener on
            // every bind.
            viewHolder.bottomLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("id", beanInvestRecord.getId());
                    intent.putExtra("type", "投资");
                    if (beanInvestRecord.getPrdName().contains("新手")) {
                        intent.putExtra("mode", "canNot");
                    } else {
                        // keepDay is null-checked before equals, so a record without it simply
                        // opens with no mode extra.
                        if (beanInvestRecord.getKeepDay() != null && (beanInvestRecord.getKeepDay().equals("0") || beanInvestRecord.getKeepDay().equals("3"))) {
                            intent.putExtra("mode", "canShowNot");
                        }
                    }
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return (null == actors ? 0 : actors.size());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout bottomLine;
            public TextView productName;
            public TextView investTime;
            public TextView rate;
            public TextView rateType;
            public TextView period;
            public TextView periodType;
            public TextView investment;

            public ViewHolder(View v) {
                super(v);
                productName = (TextView) v.findViewById(R.id.productName);
                investTime = (TextView) v.findViewById(R.id.investTime);
                rate = (TextView) v.findViewById(R.id.rate);
                period = (TextView) v.findViewById(R.id.period);
                periodType = (TextView) v.findViewById(R.id.periodType);
                rateType = (TextView) v.findViewById(R.id.rateType);
                investment = (TextView) v.findViewById(R.id.investment);
                bottomLine = (LinearLayout) v.findViewById(R.id.bottomLine);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // Posted so autoRefresh runs after the view is attached; it starts the pull-to-refresh
        // flow, so every resume reloads page 1 after the handler's 2000 ms delay.
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page record opened under the same name in onResume.
        MobclickAgent.onPageEnd(mPageName);
    }
}
