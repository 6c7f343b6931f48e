/*
 * Shows the user's in-progress transfer records as a paged list with pull-to-refresh and load-more
 * paging. Each resume starts an automatic refresh, which after a two-second delay resets pageNo to
 * 1 and calls getList. Scrolling to the end of the list calls getList for the next page while the
 * footer shows Loading. getList sends the stored user id, the page number and the page size; its
 * callback replaces or extends transferRecordList, advances pageNo and updates the one adapter and
 * the footer. pageNo, the list and TOTAL_COUNTER are the state shared by the refresh path, the
 * scroll path and the network callbacks.
 */
package com.garlelor.falcon.account.transferrecord;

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

public class TransferingRecordFragment extends Fragment {
    /**
     * Key passed to the analytics page start and end calls, so the two calls in onResume and
     * onPause are counted as one page.
     */
    private final String mPageName = "TransferingRecordFragment";
    /**
     * Total reported by the last successful reply. It starts at Integer.MAX_VALUE so the first
     * load-more is always allowed. Being static, its value is shared by every instance of this
     * fragment.
     */
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;
    /**
     * One-based number of the next page to request. A refresh sets it to 1, and each successful
     * reply adds one.
     */
    private int pageNo = 1;
    /**
     * Sent to the server as the page size and passed to the footer helper on every state change.
     */
    private int pageSize = 8;
    private int mCurrentCounter = 0;
    /**
     * The same list object is handed to MyAdapter, so clearing or appending here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private List<BeanTransferRecord> transferRecordList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noRecordTips;
    private SharedPreferences spf;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain Fragment returns null here, so the layout below is the one normally used.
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
        //获取用户身份信息
        spf = getActivity().getSharedPreferences("userData", 0);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noRecordTips = (TextView) view.findViewById(R.id.noRecordTip);
        // A vertical linear layout, one card per record.
        RecyclerView.LayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        final MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, giving a full-width header as
        // tall as its content.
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
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload starts two seconds after the pull, so the header animation shows for
                // at least that long.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes the reply clear the list instead of appending.
                        // Any reply still pending for a later page then no longer matches pageNo
                        // and is dropped.
                        pageNo = 1;
                        getList();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The recycler view is checked, so a pull only refreshes when the list is scrolled
                // to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // Posting defers the call until the view's message queue runs it. As a result every return
        // to this screen reloads from page 1.
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        });
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A request is already in flight; returning here keeps a second one for the same page
            // from being sent.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            mCurrentCounter = transferRecordList.size();
            Log.e("MeYang", mCurrentCounter + "      " + TOTAL_COUNTER);
            // The count of loaded rows is compared with the server total. For example, with a
            // total of 20, a list of 16 loads page 3, while a list of 20 shows the end footer.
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

    /**
     * 网络获取数据
     */
    private void getList() {
        // Captures the page this request is for, so the callbacks can tell whether pageNo has
        // moved on since the call was made.
        final int requestPage = pageNo;
        // The user id comes from the stored "id" value, or an empty string if none is saved. The
        // numbers are sent as strings.
        Call<BeanTransferRecordList> call = RetrofitSingleton.falconService().appTransferingList(spf.getString("id", ""), "" + pageNo, "" + pageSize, "");
        call.enqueue(new Callback<BeanTransferRecordList>() {
            @Override
            public void onResponse(Response<BeanTransferRecordList> response) {
                // A reply for a page other than the one now expected belongs to an earlier
                // sequence of pages and is dropped.
                if (requestPage != pageNo) {
                    return;
                }
                // Stops the pull-to-refresh header for any accepted reply, including replies to
                // load-more requests.
                ptrClassicFrameLayout.refreshComplete();
                if (response.body() == null) {
                    resetLoadingFooter();
                    return;
                }
                // "1" marks success; any other code shows the server's info text, ends the footer's
                // loading and leaves pageNo and the list unchanged.
                if ("1".equals(response.body().getResponseCode())) {
                    // Stored before the list is updated, so the next onLoadNextPage compares
                    // against this total.
                    TOTAL_COUNTER = response.body().getTotal();
                    if (pageNo == 1) {
                        transferRecordList.clear();
                    }
                    if (response.body().getData() != null) {
                        transferRecordList.addAll(response.body().getData());
                    }
                    // The tip appears only when the first page comes back empty. An empty later
                    // page hides it, because rows from earlier pages are still shown.
                    if ((response.body().getData() == null || response.body().getData().size() == 0) && pageNo == 1) {
                        noRecordTips.setVisibility(View.VISIBLE);
                    } else {
                        noRecordTips.setVisibility(View.GONE);
                    }
                    // Advances even when the page held no rows, so the next load asks for the
                    // following page.
                    pageNo++;
                    // The adapter is set once, and later pages are appended in place.
                    if (recyclerView.getAdapter() == null) {
                        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(transferRecordList));
                        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
                    } else {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // Returns the footer to Normal so the next scroll to the end can start another
                    // load.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                } else {
                    resetLoadingFooter();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (requestPage != pageNo) {
                    return;
                }
                ptrClassicFrameLayout.refreshComplete();
                resetLoadingFooter();
            }
        });
    }

    /**
     * Used by the null-body, error-code and failure paths. It only acts when the footer is
     * Loading, and it switches the footer to TheEnd, which stops further load-more attempts until
     * a successful reply sets Normal again.
     */
    private void resetLoadingFooter() {
        if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
        }
    }

    //数据适配器
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Holds the fragment's list by reference, so it sees every clear and append made in
         * getList.
         */
        private List<BeanTransferRecord> actors;

        public MyAdapter(List<BeanTransferRecord> actors) {
            this.actors = actors;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.card_account, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final BeanTransferRecord beanTransferRecord = actors.get(i);
            // The product name and product number are joined with no separator.
            viewHolder.productName.setText(beanTransferRecord.getPrdName() + beanTransferRecord.getPrdNumber());
            viewHolder.rateType.setText("打折率");
            //时间无具体时分秒
            String time = beanTransferRecord.getCreateTime();
            // Keeps only the text before the first space; for example "x y" becomes "x". A value
            // without a space is shown whole.
            int spaceIndex = time.indexOf(" ");
            if (spaceIndex >= 0) {
                time = time.substring(0, spaceIndex);
            }
            viewHolder.investTime.setText(time);
            SpannableString timeLimitText = new SpannableString(beanTransferRecord.getPeriod() + "/" + beanTransferRecord.getPeriods() + "个月");
            // The last two characters, the month unit, get the smallBlack style. For example,
            // period 3 of 12 gives "3/12个月", length 7, so the span covers 5 to 7.
            timeLimitText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (beanTransferRecord.getPeriod() + "/" + beanTransferRecord.getPeriods() + "个月").length() - 2, (beanTransferRecord.getPeriod() + "/" + beanTransferRecord.getPeriods() + "个月").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.period.setText(timeLimitText, TextView.BufferType.SPANNABLE);
            viewHolder.periodType.setText("转让期数");
            //两位小数
            double remainAmount = Double.parseDouble(beanTransferRecord.getRemainAmt());
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormat db = new DecimalFormat("0.0");
            // Two decimals plus the yuan sign, with only the sign styled. For example, 1234.5
            // becomes "1234.50元".
            SpannableString rightText = new SpannableString(df.format(remainAmount) + "元");
            rightText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (df.format(remainAmount) + "元").length() - 1, (df.format(remainAmount) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.investment.setText(rightText, TextView.BufferType.SPANNABLE);
            viewHolder.moneyType.setText("转让金额");
            double discountRate = Double.parseDouble(actors.get(i).getDiscountRate());
            // One decimal plus a percent sign, with the sign in smallRed. For example, 98 becomes
            // "98.0%".
            SpannableString leftText = new SpannableString(db.format(discountRate) + "%");
            leftText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallRed), (db.format(discountRate) + "%").length() - 1, (db.format(discountRate) + "%").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.rate.setText(leftText, TextView.BufferType.SPANNABLE);
            // A tap on the card's bottom area opens the detail screen for this sale. The current
            // customer id from preferences, a fixed status of 2 and a type label are passed with
            // it.
            viewHolder.bottomLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), InvestmentDetail.class);
                    intent.putExtra("saleId", beanTransferRecord.getSaleId());
                    intent.putExtra("custInfoId", spf.getString("custInfoId", ""));
                    intent.putExtra("status", 2);
                    intent.putExtra("type", "账户债权转让转让中");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty rather than failing.
            return (null == actors ? 0 : actors.size());
        }

        /**
         * Looks up every view of one card once, so binding only sets text and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView productName, investTime, rate, period, periodType, rateType, moneyType, investment;
            public LinearLayout bottomLine;

            public ViewHolder(View itemView) {
                super(itemView);
                productName = (TextView) itemView.findViewById(R.id.productName);
                investTime = (TextView) itemView.findViewById(R.id.investTime);
                rate = (TextView) itemView.findViewById(R.id.rate);
                period = (TextView) itemView.findViewById(R.id.period);
                periodType = (TextView) itemView.findViewById(R.id.periodType);
                rateType = (TextView) itemView.findViewById(R.id.rateType);
                moneyType = (TextView) itemView.findViewById(R.id.moneyType);
                investment = (TextView) itemView.findViewById(R.id.investment);
                bottomLine = (LinearLayout) itemView.findViewById(R.id.bottomLine);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics time covers the visible period of
        // this fragment.
        MobclickAgent.onPageEnd(mPageName);
    }
}
