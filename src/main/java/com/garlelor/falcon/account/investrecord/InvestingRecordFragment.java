/*
 * Shows the signed-in user's investment records in a paged list that supports pull-to-refresh and
 * loads more pages on scroll. The user id saved in preferences is sent to the backend, and each
 * successful page is appended to one shared list. A fresh adapter is then built over that list,
 * while the scroll position is kept. A refresh, including the automatic one started on each
 * resume, waits two seconds and then reloads from page 1. Scrolling to the end fetches further
 * pages until the list size reaches the total the server reported.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.garlelor.falcon.invest.InvestmentDetail;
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

public class InvestingRecordFragment extends Fragment {
    /**
     * Tag passed to the analytics page-start and page-end calls in onResume and onPause.
     */
    private final String mPageName = "InvestingRecordFragment";
    private RecyclerView recyclerView;
    private TextView noRecordTips;
    /**
     * Next page to request, 1-based. A refresh resets it to 1 and each successful response
     * advances it by one.
     */
    private int pageNo = 1;
    private int pageSize = 8;
    private SharedPreferences spf;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private int mCurrentCounter = 0;
    /**
     * Starts at Integer.MAX_VALUE so the first scroll to the end always tries a load, before any
     * response has reported a real total.
     */
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;
    /**
     * Backing list shared by every adapter built in getList. It is cleared only when page 1
     * arrives.
     */
    private List<BeanInvestRecord> investRecordList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base Fragment supplies no view by default, so the layout is inflated here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_inverst_record, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Preferences are read again in getList for the saved "id", so getList must not run before
        // this view setup.
        spf = getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noRecordTips = (TextView) view.findViewById(R.id.noRecordTip);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //设置刷新头
        //下拉刷新
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width at its
        // natural height.
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);
        ptrClassicFrameLayout.setResistance(1.7f);
        // A refresh triggers only after the pull passes 1.2 times the header height. The two
        // durations are the close animations in milliseconds.
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);

        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                //下拉刷新显示的页面
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Going back to page 1 makes getList clear the old records before it adds
                        // the new ones.
                        pageNo=1;
                        getList();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while the recycler is scrolled to its top, so pulling
                // mid-list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Holds a reference to the list it is given rather than a copy. getList passes the fragment's
     * own investRecordList.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<BeanInvestRecord> actors;

        public MyAdapter(List<BeanInvestRecord> actors) {
            this.actors = actors;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_account, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final BeanInvestRecord beanInvestRecord = actors.get(position);
            // Product name and product number are joined directly, with no separator.
            viewHolder.productName.setText(beanInvestRecord.getPrdName() + beanInvestRecord.getPrdNum());
            String investTime = beanInvestRecord.getCreate_time();
            viewHolder.investTime.setText(investTime);
            SpannableString WordtoSpan = new SpannableString(beanInvestRecord.getPeriods() + "个月");
            // The unit "个月" is always two characters, so the small black style covers the last
            // two. For example, 12 periods gives "12个月" of length 4, styled from 2 to 4.
            WordtoSpan.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (beanInvestRecord.getPeriods() + "个月").length() - 2, (beanInvestRecord.getPeriods() + "个月").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.period.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
            double effectAmont;
            // The shown amount is the effective amount plus the coupon amount when a coupon
            // exists. For example, "1000" plus "50" shows "1050.00元". Both strings must parse as
            // numbers, or parseDouble throws.
            if (beanInvestRecord.getCoupon_amount()!=null){
                effectAmont=Double.parseDouble(beanInvestRecord.getEf_fective_amt())+
                        Double.parseDouble(beanInvestRecord.getCoupon_amount());
            }else {
                effectAmont=Double.parseDouble(beanInvestRecord.getEf_fective_amt());
            }
            DecimalFormat df=new DecimalFormat("0.00");
            SpannableString WordtoSpan1 = new SpannableString(df.format(effectAmont)+ "元");
            // Only the trailing "元" gets the small style, so the span runs from length minus 1 to
            // length.
            WordtoSpan1.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (df.format(effectAmont)+"元").length() - 1, (df.format(effectAmont)+"元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.investment.setText(WordtoSpan1, TextView.BufferType.SPANNABLE);
            DecimalFormat df1=new DecimalFormat("0.0");
            // Rate is shown with one decimal and a red "%". For example, 8.5 becomes "8.5%" and
            // the span covers index 3 to 4.
            SpannableString WordtoSpan2 = new SpannableString(df1.format(actors.get(position).getRate()) + "%");
            WordtoSpan2.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallRed), (df1.format(actors.get(position).getRate())+ "%").length() - 1, (df1.format(actors.get(position).getRate()) + "%").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.rate.setText(WordtoSpan2, TextView.BufferType.SPANNABLE);

            //设置点击事件
            viewHolder.bottomLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the record's cid as "crmOrderId", its trade
                    // status, and fixed "type" and "mode" values.
                    Intent intent = new Intent(getActivity(), InvestmentDetail.class);
                    intent.putExtra("type", "直投");
                    intent.putExtra("crmOrderId",beanInvestRecord.getCid());
                    Log.e("MeYang",beanInvestRecord.getCid()+"    "+beanInvestRecord.getTradeStatus());
                    intent.putExtra("tradeStatus",beanInvestRecord.getTradeStatus());
                    intent.putExtra("mode","record");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of failing.
            return actors == null ? 0 : actors.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView productName; //产品名称
            public TextView investTime;  //投资日期
            public TextView rate;   //利率
            public TextView period;   //投资期限
            public TextView periodType;  //期限类型（月或者天）
            public TextView rateType;    //利率类型
            public TextView investment;  //投资金额
            public LinearLayout bottomLine;
            public ViewHolder(View v) {
                super(v);

                productName = (TextView) v.findViewById(R.id.productName);
                investTime = (TextView) v.findViewById(R.id.investTime);
                rate = (TextView) v.findViewById(R.id.rate);
                //期限
                period = (TextView) v.findViewById(R.id.period);
                //期限单位
                periodType = (TextView) v.findViewById(R.id.periodType);
                rateType = (TextView) v.findViewById(R.id.rateType);
                investment = (TextView) v.findViewById(R.id.investment);
                bottomLine = (LinearLayout) v.findViewById(R.id.bottomLine);
            }
        }
    }

    private void getList() {
        Log.e("MeYang",spf.getString("id", ""));
        // Requests page pageNo with pageSize rows for the saved user id, or "" if none is saved.
        // With pageSize 8, page 2 covers records 9 to 16.
        Call<BeanInvestRecordList> call = RetrofitSingleton.falconService().getInvestRecordList(spf.getString("id", ""), 0 + "", pageNo+"", pageSize+"", "");
        call.enqueue(new Callback<BeanInvestRecordList>() {
            @Override
            public void onResponse(Response<BeanInvestRecordList> response) {
                // The refresh header is closed before anything else, so it closes whatever the
                // response holds.
                ptrClassicFrameLayout.refreshComplete();
                // Only a body with response code "1" counts as success. Anything else shows a
                // toast, but only while the fragment is still attached to an activity.
                if (response.body() != null && "1".equals(response.body().getResponseCode())) {
                    //设置总共数据长度
                    TOTAL_COUNTER = response.body().getTotalrecord();
                    if (pageNo == 1) {
                        investRecordList.clear();
                    }

                    if (response.body().getResultList()!=null) {
                        investRecordList.addAll(response.body().getResultList());
                        noRecordTips.setVisibility(View.GONE);
                    }
                    //用于显示暂无数据
                    if ((response.body().getResultList() == null || response.body().getResultList().size() == 0) && pageNo == 1) {
                        noRecordTips.setVisibility(View.VISIBLE);
                    }
                    // The page number advances only on success, so a failed page is requested
                    // again on the next scroll.
                    pageNo++;
                    HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(investRecordList));
                    // Swapping the adapter would otherwise reset the scroll. The layout manager
                    // state is saved before setAdapter and restored after it.
                    Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                    recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
                    recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                }else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ptrClassicFrameLayout.refreshComplete();
                // The list is rebuilt on failure only when a load-more footer is in the Loading
                // state. A failed pull-to-refresh just closes the header.
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                    Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                    recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(investRecordList)));
                    recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                }
            }
        });
    }


    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A footer already in the Loading state means a page request is running, so further
            // end-of-list events are ignored.
            if(state == LoadingFooter.State.Loading) {
                return;
            }
            mCurrentCounter = investRecordList.size();
            Log.e("MeYang",mCurrentCounter + "      "+TOTAL_COUNTER);
            // 有新数据
            if (mCurrentCounter < TOTAL_COUNTER) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                getList();
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so analytics times each visible period of this
        // page.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        //自动刷新
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        });
    }
}
