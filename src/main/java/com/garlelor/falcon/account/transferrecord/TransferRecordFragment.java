/*
 * Shows a paged list of the user's bought transfer records, fetched with Retrofit and displayed in
 * a RecyclerView inside a pull-to-refresh frame. Each resume triggers an automatic refresh, which
 * after a delay resets pageNo to 1 and calls getList. Scrolling to the end calls getList again for
 * the next page while the loaded count is below the server total. getList writes every successful
 * page into transferRecordList, the one list shared by the fragment and MyAdapter, clearing it
 * first on page 1 and then advancing pageNo. Only the latest request, held in mCall, may change
 * the UI, and MyAdapter formats each record into a card that opens a detail screen on tap.
 */
package com.garlelor.falcon.account.transferrecord;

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
import com.garlelor.falcon.account.transferrecord.mode.BeanTransferRecord;
import com.garlelor.falcon.account.transferrecord.mode.BeanTransferRecordList;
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

public class TransferRecordFragment extends Fragment {

    /**
     * Passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so the two
     * calls report the same page name.
     */
    private final String mPageName = "TransferRecordFragment";

    /**
     * Assigned in initView and read in getList for the user id, so getList must not run before
     * onViewCreated.
     */
    private SharedPreferences spf;

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView noRecordTips;
    /**
     * Next page to request, counted from 1. Pull-to-refresh resets it to 1, and it advances only
     * after a response with code "1", so a failed request is retried with the same page number.
     */
    private int pageNo = 1;
    private int pageSize = 8;

    /**
     * Total record count from the last successful response. Starting at Integer.MAX_VALUE makes
     * the first end-of-list scroll always request more. Because it is static, the value carries
     * over to later instances of this fragment until a response replaces it.
     */
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;
    /**
     * Snapshot of transferRecordList.size() taken in onLoadNextPage and compared with
     * TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;
    private List<BeanTransferRecord> transferRecordList = new ArrayList<BeanTransferRecord>();
    /**
     * Latest request issued. Callbacks from any earlier call compare unequal to it and return
     * early, so an older page cannot overwrite the result of a newer refresh.
     */
    private Call<BeanTransferRecordList> mCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null here, so the layout is inflated in practice.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (null == view) {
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
        spf = getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noRecordTips = (TextView) view.findViewById(R.id.noRecordTip);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        final MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width header as tall as its
        // content.
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);
        // A refresh starts only once the pull passes 1.2 times the header height. The close
        // durations are in milliseconds.
        ptrClassicFrameLayout.setResistance(1.7f);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // reload from the first page after a 2 second delay
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset inside the delayed runnable so page 1 is requested. The list is
                        // cleared only when that response arrives, so the current rows stay
                        // visible while waiting.
                        pageNo = 1;
                        getList();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the RecyclerView cannot scroll further up, that is, when
                // it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // This listener calls onLoadNextPage when the list is scrolled to its end, which is how
        // pages after the first are requested.
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // Posted so autoRefresh runs after the frame's pending layout. It shows the header and
        // leads to onRefreshBegin, so every return to this screen reloads page 1.
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        });
    }

    private void getList() {
        Log.e("DebugId", "得到的id=" + spf.getString("id", ""));
        // Sends the stored user id (empty if none), the page number and the page size as strings,
        // plus an empty last argument.
        final Call<BeanTransferRecordList> call = RetrofitSingleton.falconService().getMyBuyTransferList(spf.getString("id", "")
                , pageNo + "", pageSize + "", "");
        mCall = call;
        call.enqueue(new Callback<BeanTransferRecordList>() {
            @Override
            public void onResponse(Response<BeanTransferRecordList> response) {
                if (call != mCall) {
                    return;
                }
                // Closes the pull-to-refresh header and ends the footer's loading before the
                // response code is checked, so both end on every response to the latest request.
                ptrClassicFrameLayout.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                if (response.body() != null && "1".equals(response.body().getResponseCode())) {
                    // Replaced on each successful page. onLoadNextPage compares it with the list
                    // size to decide whether more pages exist.
                    TOTAL_COUNTER = response.body().getTotal();

                    if (pageNo == 1) {
                        transferRecordList.clear();
                    }
                    if (response.body().getData() != null) {
                        transferRecordList.addAll(response.body().getData());
                    }
                    // The empty-state tip depends on page 1 only. An empty later page leaves it as
                    // it was.
                    if ((response.body().getData() == null || response.body().getData().size() == 0) && pageNo == 1) {
                        noRecordTips.setVisibility(View.VISIBLE);
                    } else if (pageNo == 1) {
                        noRecordTips.setVisibility(View.GONE);
                    }

                    // Advanced even when the page was empty. For example, after page 1 returns 8
                    // items pageNo becomes 2, and the next end-of-list scroll requests page 2.
                    pageNo++;
                    // The adapter is set once, and later pages are appended in place.
                    if (recyclerView.getAdapter() == null) {
                        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(transferRecordList));
                        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
                    } else {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                } else if (response.body() != null && getActivity() != null) {
                    // A response with any other code keeps pageNo and the list unchanged and shows
                    // the server's info text. getActivity is checked because the fragment may be
                    // detached by the time the callback runs.
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (call != mCall) {
                    return;
                }
                ptrClassicFrameLayout.refreshComplete();
                // Wraps the same list in a new adapter, so rows already loaded stay on screen.
                // pageNo is not advanced, so the next request asks for the same page.
                recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(transferRecordList)));
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Returns early while a page request is in flight: the footer is set to Loading just
            // before getList and back to Normal in onResponse.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            //是否还有下一页
            mCurrentCounter=transferRecordList.size();
            Log.e("DebugList", mCurrentCounter+"      "+TOTAL_COUNTER );
            // Example with a total of 20 and 8 per page: after pages 1 and 2, 16 < 20 requests
            // page 3. Page 3 adds 4 items, then 20 < 20 is false and the footer shows TheEnd.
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

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * The same list object as transferRecordList, so getList's clear and addAll show up after
         * notifyDataSetChanged without passing new data.
         */
        private List<BeanTransferRecord> actors;

        public MyAdapter(List<BeanTransferRecord> actors) {
            this.actors = actors;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_account, viewGroup, false);
            return new MyAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder viewHolder, int i) {
            final BeanTransferRecord beanTransferRecord = actors.get(i);
            // Product name and number are joined with no separator.
            viewHolder.productName.setText(beanTransferRecord.getPrdName() + beanTransferRecord.getPrdNumber());
            viewHolder.rateType.setText("打折率");

            String time = beanTransferRecord.getCreateTime();
            // Keeps the text before the first space, so createTime must contain one; for example
            // "A B" shows "A".
            time = time.substring(0, time.indexOf(" "));
            viewHolder.investTime.setText(time);
            SpannableString remainTimeLimitText = new SpannableString(beanTransferRecord.getRemainPeriod() + "/" + beanTransferRecord.getTperiod() + "个月");
            // Styles the last two characters, the unit suffix, in the smaller style.
            remainTimeLimitText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack),
                    remainTimeLimitText.length() - 2,
                    remainTimeLimitText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.period.setText(remainTimeLimitText, TextView.BufferType.SPANNABLE);
            viewHolder.periodType.setText("剩余期数");
            // totalAmt must be a numeric string, since parseDouble throws otherwise. Example:
            // 1234.5 is shown as "1234.50" plus the one-character suffix, and only that suffix
            // gets the small style.
            double k = Double.parseDouble(beanTransferRecord.getTotalAmt());
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormat dfRate = new DecimalFormat("0.0");
            SpannableString Shouyi = new SpannableString(df.format(k) + "元");
            Shouyi.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack),
                    (df.format(k) + "元").length() - 1,
                    (df.format(k) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.investment.setText(Shouyi, TextView.BufferType.SPANNABLE);
            viewHolder.moneyType.setText("买入债权");
            double j = Double.parseDouble(actors.get(i).getDiscountRate());
            // One decimal place, so a rate of 12 becomes "12.0%", with only the percent sign
            // styled red.
            SpannableString Rate = new SpannableString(dfRate.format(j) + "%");
            Rate.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallRed),
                    Rate.length() - 1,
                    Rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.rate.setText(Rate, TextView.BufferType.SPANNABLE);


            // The listener captures this position's record. It is set again on every bind, so a
            // recycled card opens the record it currently shows.
            viewHolder.bottomLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toInvestInfo = new Intent(getActivity(), ProductDetailActivity.class);
                    toInvestInfo.putExtra("id", beanTransferRecord.getEfOrderId());
                    // Adds the mode extra only when keepDay is "0" or "3". A null keepDay skips
                    // it.
                    if (beanTransferRecord.getKeepDay() != null && (beanTransferRecord.getKeepDay().equals("0") || beanTransferRecord.getKeepDay().equals("3"))) {
                        toInvestInfo.putExtra("mode", "canShowNot");
                    }
                    toInvestInfo.putExtra("type", "转让");
                    startActivity(toInvestInfo);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null == actors ? 0 : actors.size());
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView productName;
            public TextView investTime;
            public TextView investment;
            public TextView moneyType;
            public TextView rate;
            public TextView rateType;
            public TextView period;
            public TextView periodType;
            public LinearLayout bottomLine;

            /**
             * Looks up the card_account views once per holder, so onBindViewHolder only sets their
             * contents.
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
                moneyType = (TextView) v.findViewById(R.id.moneyType);
                bottomLine = (LinearLayout) v.findViewById(R.id.bottomLine);
            }
        }
    }

}
