/*
 * Shows the signed-in user's investment records as a paged list with pull-to-refresh and load-more
 * on scroll. Each refresh resets pageNo to 1 and calls getList, which enqueues a Retrofit request
 * and, on success, clears or appends to investRecordList, advances pageNo and stores the server's
 * total in TOTAL_COUNTER. The scroll listener compares the list size with that total to decide
 * between fetching the next page and showing the end footer. The list adapter is created on the
 * first successful reply and keeps a reference to investRecordList, so later pages only need
 * notifyDataSetChanged. onResume starts an automatic refresh, so records are reloaded each time
 * the fragment becomes visible.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class InvestedRecordFragment extends Fragment {
    /**
     * Passed to MobclickAgent as the page key; onResume and onPause use the same name so start and
     * end events pair up.
     */
    private final String mPageName = "InvestedRecordFragment";

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Next page to request, starting at 1; incremented only after a successful reply, so a failed
     * request retries the same page.
     */
    private int pageNo=1;
    private int pageSize=8;
    /**
     * Static, so one value is shared by every instance of this fragment. It starts at
     * Integer.MAX_VALUE so that a load-more before any reply still asks for data instead of
     * showing the end footer.
     */
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;
    /**
     * Size of the loaded list at the last load-more check, compared against TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;
    private SharedPreferences spf;
    private TextView noRecordTips;

    private List<BeanInvestRecord> investRecordList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain Fragment's onCreateView returns null, so the layout is inflated here in
        // practice.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_inverst_record, container, false);
        }
        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The "id" entry in this store supplies the user key sent with every list request.
        spf = getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        noRecordTips = (TextView)view.findViewById(R.id.noRecordTip);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        final MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // Match the parent's width and wrap the header's height.
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);
        ptrClassicFrameLayout.setResistance(1.7f);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload waits 2000 ms after the pull starts, then resets to page 1 so the
                // reply replaces the list instead of appending.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;
                        getList();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void getList()
    {
        // Page number and size are sent as strings; the other arguments are fixed values passed as
        // they stand.
        Call<BeanInvestRecordList> call = RetrofitSingleton.falconService().getInvestRecordList(spf.getString("id", ""),"2",""+pageNo,""+pageSize, "");
        call.enqueue(new Callback<BeanInvestRecordList>() {
            @Override
            public void onResponse(Response<BeanInvestRecordList> response) {
                // A reply that lands after the screen has gone is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Both the pull header and the footer are reset before the body is checked, so the
                // spinners stop whether the data is usable or not.
                ptrClassicFrameLayout.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                if(response.body() != null && "1".equals(response.body().getResponseCode()))
                {
                    // Example with pageSize 8 and a total of 20: pages 1 and 2 leave 8 then 16
                    // items, page 3 reaches 20, and the next scroll to the end finds 20 is not
                    // below 20 and shows the end footer.
                    TOTAL_COUNTER = response.body().getTotalrecord();
                    if(pageNo==1)
                    {
                        investRecordList.clear();
                    }
                    if (response.body().getResultList() != null) {
                        investRecordList.addAll(response.body().getResultList());
                        // The tip is hidden whenever a list comes back, even an empty one; the
                        // next check shows it again only for an empty first page.
                        noRecordTips.setVisibility(View.GONE);
                    }
                    // An empty later page leaves the earlier records and the hidden tip as they
                    // are.
                    if((response.body().getResultList() == null ||response.body().getResultList().size() == 0)&&pageNo==1)
                    {
                        noRecordTips.setVisibility(View.VISIBLE);
                    }
                    pageNo++;
                    // MyAdapter holds a reference to investRecordList, not a copy. The adapter is
                    // set once, and later pages are appended in place.
                    if (recyclerView.getAdapter() == null) {
                        HeaderAndFooterRecyclerViewAdapter ha = new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(investRecordList));
                        recyclerView.setAdapter(ha);
                    } else {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
                else
                {
                    // Also reached when the body is null or the response code is anything other
                    // than "1"; the list and pageNo stay unchanged.
                    Toast.makeText(getActivity(),"获取失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ptrClassicFrameLayout.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }



    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A request is already running while the footer shows Loading, so this return keeps a
            // second scroll to the end from sending a duplicate request for the same page.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if(state == LoadingFooter.State.Loading) {
                return;
            }

            mCurrentCounter = investRecordList.size();
            Log.e("MeYang",mCurrentCounter+"      "+TOTAL_COUNTER);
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
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so autoRefresh runs after the view is laid out. Every resume reloads page 1
        // through onRefreshBegin, including after returning from the detail screen.
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        });
        MobclickAgent.onPageStart(mPageName);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * The fragment's own list, shared by reference, so appends in getList show up after
         * notifyDataSetChanged.
         */
        private List<BeanInvestRecord> actors;

        public MyAdapter(List<BeanInvestRecord> actors) {
            this.actors = actors;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_account, viewGroup, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder viewHolder, int i) {
            // Captured as final so each row's click listener opens the record that row was bound
            // to, even after the holder is recycled.
            final BeanInvestRecord beanInvestRecord = actors.get(i);
            viewHolder.productName.setText(beanInvestRecord.getPrdName()+beanInvestRecord.getPrdNum());
            String time = beanInvestRecord.getCreate_time();
            viewHolder.investTime.setText(time);
            // Product names containing this marker text show "--" instead of a period in months.
            if(beanInvestRecord.getPrdName().contains("新手"))
            {
                viewHolder.period.setText("--");
            }
            else
            {
                SpannableString styledText = new SpannableString(beanInvestRecord.getPeriods()+"个月");
                // The style is applied to the last two characters, the two-character unit suffix,
                // leaving the number in the view's own style.
                styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (beanInvestRecord.getPeriods()+"个月").length()-2, (beanInvestRecord.getPeriods()+"个月").length(), 33);
                viewHolder.period.setText(styledText, TextView.BufferType.SPANNABLE);
            }
            double k;
            // A coupon amount, when present, is added to the effective amount. Both are strings,
            // and Double.parseDouble throws on a non-numeric value.
            if (actors.get(i).getCoupon_amount() != null)
            {
                k = Double.parseDouble(actors.get(i).getEf_fective_amt()) + Double.parseDouble(actors.get(i).getCoupon_amount());
            } else {
                k = Double.parseDouble(actors.get(i).getEf_fective_amt());
            }
            DecimalFormat df = new DecimalFormat("0.00");
            // Example: an effective amount of "1000.5" with a coupon of "50" gives 1050.5,
            // formatted as "1050.50元", with the smaller style on the final unit character only.
            SpannableString styledText = new SpannableString(df.format(k) + "元");
            styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (df.format(k) + "元").length() - 1, (df.format(k) + "元").length(), 33);
            viewHolder.investment.setText(styledText, TextView.BufferType.SPANNABLE);
            DecimalFormat dfRate = new DecimalFormat("0.0");
            // The rate is shown with one decimal place, for example 12.5 as "12.5%", with the red
            // style on the percent sign alone.
            SpannableString styledTextRate = new SpannableString(dfRate.format(actors.get(i).getRate()) + "%");
            styledTextRate.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallRed), (dfRate.format(actors.get(i).getRate()) + "%").length() - 1, (dfRate.format(actors.get(i).getRate()) + "%").length(), 33);
            viewHolder.rate.setText(styledTextRate, TextView.BufferType.SPANNABLE);
            viewHolder.bottomLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    // The detail screen receives a fixed mode value, the record id and a fixed
                    // type label.
                    intent.putExtra("mode","canNot");
                    intent.putExtra("id",beanInvestRecord.getId());
                    intent.putExtra("type","投资");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was given.
            return ((actors==null)?0: actors.size());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView productName;
            public TextView rate;
            public TextView rateType;
            public TextView investment;
            public TextView period;
            public TextView periodType;
            public TextView investTime;
            public LinearLayout bottomLine;


            /**
             * Looks up each row's views once, so binding a recycled row needs no further
             * findViewById calls.
             */
            public ViewHolder(View v) {
                super(v);
                productName = (TextView) v.findViewById(R.id.productName);
                investTime = (TextView) v.findViewById(R.id.investTime);
                rate = (TextView) v.findViewById(R.id.rate);
                period = (TextView) v.findViewById(R.id.period);
                periodType = (TextView) v.findViewById(R.id.periodType);
                rateType = (TextView) v.findViewById(R.id.rateType);
                investment = (TextView) v.findViewById(R.id.investment);
                bottomLine = (LinearLayout)v.findViewById(R.id.bottomLine);

            }
        }


    }
}
