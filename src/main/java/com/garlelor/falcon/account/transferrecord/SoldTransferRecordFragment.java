/*
 * Shows a paged list of the user's sold transfer records, fetched with Retrofit, with
 * pull-to-refresh at the top and endless loading at the bottom. Each resume starts an
 * auto-refresh, whose handler resets the page counter to 1 after a delay and calls getList.
 * Scrolling to the end calls getList again for the next page while the loaded count is below the
 * server's total. getList reads the user id from the "userData" preferences, replaces or appends
 * records in one shared list, advances pageNo on success, and sets a header-and-footer wrapping
 * adapter once. Tapping a row's bottomLine view opens a detail screen for that record's id.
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

/**
 * Paging state (pageNo, pageSize, TOTAL_COUNTER, mCurrentCounter) is shared by the refresh
 * handler, the scroll listener and the network callback.
 */
public class SoldTransferRecordFragment extends Fragment {

    public SoldTransferRecordFragment() {
    }

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Reported to the analytics agent in onResume and onPause, so time spent on this screen is
     * tracked under this name.
     */
    private final String mPageName = "SoldTransferRecordFragment";

    /**
     * Next page to request, counting from 1. It is reset to 1 on refresh and incremented after
     * each successful response, so requests go page 1, then 2, then 3 as the user scrolls.
     */
    private int pageNo = 1;
    /**
     * Records requested per page. The same value is also passed to the footer state helper.
     */
    private int pageSize = 8;
    /**
     * Server's total record count from the last successful response. It starts at
     * Integer.MAX_VALUE so the first scroll-triggered check never counts as the end. Being static,
     * it belongs to the class rather than to each instance.
     */
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;
    /**
     * Set from the list size just before each next-page decision.
     */
    private int mCurrentCounter = 0;
    private SharedPreferences spf;

    /**
     * The one backing list, handed to MyAdapter by reference. getList clears it for page 1 and
     * appends later pages, so the adapter sees the changes after notifyDataSetChanged.
     */
    private List<BeanTransferRecord> transferRecordList = new ArrayList<>();

    private TextView noRecordTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment implementation returns null here, so the layout is inflated without
        // being attached to the container.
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

        // Holds the signed-in user's id that getList sends with each request; "" is used when it
        // is absent.
        spf = getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noRecordTips = (TextView) view.findViewById(R.id.noRecordTip);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        MaterialHeader header = new MaterialHeader(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and
        // takes the height of its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, 20, 0, 20);
        header.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler as well as the header view lets it animate with
        // the pull progress.
        ptrClassicFrameLayout.addPtrUIHandler(header);

        ptrClassicFrameLayout.setResistance(1.7f);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts 2000 ms after the pull is released. pageNo is reset to 1 only
                // then, so the response replaces the list instead of being appended to it.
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
                // The RecyclerView is checked instead of the passed content view, so a pull starts
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Called when the list is scrolled to its end. It asks for the next page unless a load is
     * already running or every record is loaded.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // A footer in the Loading state means a request is in flight; returning here keeps the
            // same page from being requested twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            mCurrentCounter = transferRecordList.size();
            Log.e("MeYang", mCurrentCounter + "      " + TOTAL_COUNTER);

            // Example: with 16 records loaded and a total of 20, the footer shows Loading and page
            // 3 is requested. At 20 of 20 the footer switches to TheEnd and no request is sent.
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
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // Posted so the refresh starts once the view is laid out. It runs on every resume, so
        // coming back to the screen reloads from page 1 after the handler's delay.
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
        MobclickAgent.onPageEnd(mPageName);
    }

    private void getList() {

        Log.e("MeYang", spf.getString("id", ""));

        // The user id, page number and page size are sent as strings, and the last argument is
        // empty.
        Call<BeanTransferRecordList> call = RetrofitSingleton.falconService().appSaledTransferList(spf.getString("id", ""), pageNo + "", pageSize + "", "");
        call.enqueue(new Callback<BeanTransferRecordList>() {
            @Override
            public void onResponse(Response<BeanTransferRecordList> response) {
                // A reply that lands after the screen has gone is dropped.
                if (getActivity() == null) {
                    return;
                }

                // Closes the pull-to-refresh header and ends the footer's loading on every
                // response, including ones that carry an error code or no body.
                ptrClassicFrameLayout.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                if (response.body() == null) {
                    Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("1".equals(response.body().getResponseCode())) {

                    // The total is refreshed on each successful page and read by the scroll
                    // listener.
                    TOTAL_COUNTER = response.body().getTotal();
                    // A first-page response replaces the rows, so a refresh does not duplicate
                    // them.
                    if (pageNo == 1) {
                        transferRecordList.clear();
                    }
                    if(response.body().getData() != null) {
                        transferRecordList.addAll(response.body().getData());
                    }
                    // The empty-state tip is shown only when the first page brings no rows; an
                    // empty later page leaves it as it is.
                    if ((response.body().getData() == null || response.body().getData().size() == 0 )&& pageNo == 1) {
                        noRecordTips.setVisibility(View.VISIBLE);
                    }

                    // The page number advances only on a success code, so after an error response
                    // the next scroll asks for the same page again.
                    pageNo++;

                    // The adapter is set once, and later pages are appended in place.
                    if (recyclerView.getAdapter() == null) {
                        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(new MyAdapter(transferRecordList));
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // On an error code the server's info text is shown, and the list and pageNo
                    // stay unchanged.
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // The header and the footer are reset here too, so a later pull or scroll can
                // retry.
                ptrClassicFrameLayout.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
                Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Binds each record to a card. It keeps the list it is given rather than a copy, so appended
     * pages show up without a new adapter.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public MyAdapter(List<BeanTransferRecord> actors) {
            this.actors = actors;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView productName;
            public TextView investTime;
            public TextView rate;
            public TextView period;
            public TextView periodType;
            public TextView rateType;
            public TextView investment;
            public TextView moneyType;

            public LinearLayout bottomLine;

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

        private List<BeanTransferRecord> actors;

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return null == actors ? 0 : actors.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_account, viewGroup, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {

            final BeanTransferRecord beanTransferRecord = actors.get(i);

            // The product name and number are joined with no separator.
            viewHolder.productName.setText(beanTransferRecord.getPrdName() + beanTransferRecord.getPrdNumber());
            viewHolder.rateType.setText("打折率");

            String time = beanTransferRecord.getCreateTime();
            // Keeps only the part of the creation time before its first space; for example, "day
            // time" becomes "day".
            time = time.substring(0, time.indexOf(" "));

            viewHolder.investTime.setText(time);

            double k = Double.parseDouble(beanTransferRecord.getActualAmt());
            // The fee is turned into text and then parsed, so any value whose string form is
            // numeric works here.
            double fee = Double.parseDouble(beanTransferRecord.getFee() + "");

            DecimalFormat df = new DecimalFormat("0.00");

            SpannableString timeLimitText = new SpannableString(df.format(fee) + "元");
            // Example: a fee of 5 formats as "5.00元", which is 5 characters long, so the span
            // covers index 4 to 5 and gives the smallBlack style to the last character only.
            timeLimitText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (df.format(fee) + "元").length() - 1, (df.format(fee) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.period.setText(timeLimitText, TextView.BufferType.SPANNABLE);
            viewHolder.periodType.setText("转让费");

            SpannableString rightText = new SpannableString(df.format(k) + "元");
            rightText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallBlack), (df.format(k) + "元").length() - 1, (df.format(k) + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.investment.setText(rightText, TextView.BufferType.SPANNABLE);
            viewHolder.moneyType.setText("转让债权");

            // The rate is shown with one decimal place; for example, 97.5 becomes "97.5%", and the
            // smallRed span covers only the trailing %.
            double j = Double.parseDouble(actors.get(i).getDiscountRate());
            DecimalFormat df1 = new DecimalFormat("0.0");
            SpannableString leftText = new SpannableString(df1.format(j) + "%");
            leftText.setSpan(new TextAppearanceSpan(getActivity(), R.style.smallRed), (df1.format(j) + "%").length() - 1, (df1.format(j) + "%").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.rate.setText(leftText, TextView.BufferType.SPANNABLE);


            // Only the bottomLine view takes the click, not the whole card. It passes the bound
            // record's id as "recordId" to the detail activity.
            viewHolder.bottomLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SoldTransferProductDetailActivity.class);
                    intent.putExtra("recordId", beanTransferRecord.getId());
                    startActivity(intent);
                }
            });

        }
    }

}
