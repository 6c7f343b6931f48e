/*
 * Shows a paged, sortable list of investments from the server, with pull-to-refresh and loading
 * more when the list is scrolled to its end. A pull, a sort click or a detail-screen result all
 * end in ptrFrame.autoRefresh. Its handler disables the sort buttons, resets pageNo to 1 and calls
 * getData, while the scroll listener calls getData for the following page. getData picks the
 * service call from lastOrder, adds each accepted page to investmentList (which MyAdapter draws
 * directly) and advances pageNo. A delayed MyHandler message re-enables the sort buttons a second
 * after the first page arrives or fails.
 */
package com.garlelor.falcon.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.Global;
import com.garlelor.falcon.R;
import com.garlelor.falcon.invest.InvestmentDetail;
import com.garlelor.falcon.invest.model.Investment;
import com.garlelor.falcon.invest.model.InvestmentInfo;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for the three sort controls, and onClick tells them apart
 * by view id.
 */
public class InvestFragment extends Fragment implements View.OnClickListener {

    static LinearLayout earningRateOrder, periodsOrder;
    static TextView defaultOrder;
    private final String mPageName = "InvestFragment";
    public PtrClassicFrameLayout ptrFrame;
    TextView earningRateLabel, periodsLabel;
    ImageView earningRateImg, periodsImg;
    RecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * Next page to request, counted from 1. Each refresh resets it to 1, and it only advances when
     * a response for that page is accepted.
     */
    private int pageNo = 1;
    /**
     * Items asked for per request. It is also handed to the footer helper when the footer switches
     * to loading or to the end.
     */
    private int pageSize = 6;
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;    //总数量，由接口返回
    private int lastOrder = 0;  //0 默认 1 收益率升序  2 收益降序  3 期数升序  4 期数降序
    /**
     * Every item loaded so far, in display order. MyAdapter reads this list directly, so any
     * change to it must be followed by a notify call on the adapter.
     */
    private List<Investment> investmentList;
    /**
     * Fires when the list is scrolled to its end and decides whether to fetch the page after the
     * ones already shown.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

            // A request is already running, and pageNo only moves on when it answers, so a second
            // call now would fetch the same page twice.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // TOTAL_COUNTER starts at Integer.MAX_VALUE, so more may load before any total is
            // known. With a total of 14 and pages of 6, two pages give 12 < 14 and page 3 is
            // fetched; at 14 items the footer shows the end instead.
            if (investmentList.size() < TOTAL_COUNTER) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                getData();
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    public InvestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investment, container, false);
        init(view);
        return view;
    }

    /**
     * Binds the views, wires the sort controls, builds the refresh header and list, then schedules
     * the first load.
     */
    private void init(View view) {
        LinearLayout toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#ff6560"));
        view.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("直 投");
        earningRateOrder = (LinearLayout) view.findViewById(R.id.earningRateOrder);
        periodsOrder = (LinearLayout) view.findViewById(R.id.periodsOrder);
        earningRateImg = (ImageView) view.findViewById(R.id.earningRateImg);
        periodsImg = (ImageView) view.findViewById(R.id.periodsImg);
        defaultOrder = (TextView) view.findViewById(R.id.defaultOrder);
        earningRateLabel = (TextView) view.findViewById(R.id.earningRateLabel);
        periodsLabel = (TextView) view.findViewById(R.id.periodsLabel);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFrame);
        defaultOrder.setOnClickListener(this);
        earningRateOrder.setOnClickListener(this);
        periodsOrder.setOnClickListener(this);
        // Created here, before any request can run, because the first load is only posted at the
        // end of this method.
        investmentList = new ArrayList<>();
        //刷新动画
        MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // header 循环显示的颜色
        int[] colors = getResources().getIntArray(R.array.google_colors);
        mPtrHeader.setColorSchemeColors(colors);
        // 宽占满，高自适应
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 上下留出间距
        mPtrHeader.setPadding(0, Global.dpToPx(15), 0, Global.dpToPx(10));
        // The header is linked to the frame both ways: the frame shows it, and as a UI handler it
        // is told about pull progress so it can animate.
        mPtrHeader.setPtrFrameLayout(ptrFrame);
        ptrFrame.setHeaderView(mPtrHeader);
        ptrFrame.addPtrUIHandler(mPtrHeader);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // 回弹时长
        ptrFrame.setDurationToClose(200);
        // 刷新完成后回弹的时长
        ptrFrame.setDurationToCloseHeader(500);
        ptrFrame.setPtrHandler(new PtrHandler() {
            // 仅当 recyclerView 滑动到顶部时允许下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, header);
            }

            // 下拉刷新时刷新数据
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // 请求数据，期间禁用排序按钮
                Log.e("cyy", "刷新数据 lastOrder=" + lastOrder);
                // The buttons stay disabled until MyHandler re-enables them after the first page
                // answers. That way lastOrder cannot change while page 1 is loading.
                setEnable(false);
                // A refresh always restarts at page 1. When that page is accepted, getData clears
                // investmentList before adding the new items.
                pageNo = 1;
                getData();
            }
        });
        //recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MyAdapter();
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(myAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);
        // Posted rather than called directly, so the auto-refresh runs on a later turn of the
        // message loop, after onCreateView has returned the view.
        ptrFrame.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);//统计页面
        Log.e("cyy", "Investment onResume");
    }

    /**
     * Maps lastOrder to the service call: 0 is the default order, 1 and 2 sort by earning rate
     * with 1 or 2 as the last argument, and 3 and 4 do the same by periods. Any other value keeps
     * the default call.
     */
    private void getData() {
        Call<InvestmentInfo> call = RetrofitSingleton.falconService().getInvestmentListByDefault(pageNo, pageSize);
        if (lastOrder == 0) {
            call = RetrofitSingleton.falconService().getInvestmentListByDefault(pageNo, pageSize);
        } else if (lastOrder == 1) {
            call = RetrofitSingleton.falconService().getInvestmentListByEarning(pageNo, pageSize, 1);
        } else if (lastOrder == 2) {
            call = RetrofitSingleton.falconService().getInvestmentListByEarning(pageNo, pageSize, 2);
        } else if (lastOrder == 3) {
            call = RetrofitSingleton.falconService().getInvestmentListByPreiods(pageNo, pageSize, 1);
        } else if (lastOrder == 4) {
            call = RetrofitSingleton.falconService().getInvestmentListByPreiods(pageNo, pageSize, 2);
        }
        // Captured so the callbacks can compare it with pageNo when the reply arrives.
        final int requestPage = pageNo;
        call.enqueue(new Callback<InvestmentInfo>() {
            @Override
            public void onResponse(Response<InvestmentInfo> response) {
                // A reply for a page other than the one now expected was asked before a refresh
                // or a new order, and is dropped.
                if (requestPage != pageNo) {
                    return;
                }
                // Any accepted reply ends the pull-to-refresh animation, whichever page it is for.
                ptrFrame.refreshComplete();
                if (response.body() != null) {
                    InvestmentInfo investmentInfo = response.body();
                    // The server's total count, which the scroll listener compares with
                    // investmentList.size() to decide between loading more and showing the end.
                    TOTAL_COUNTER = investmentInfo.getTotal();

                    // Page 1 replaces the whole list, because a refresh or new sort order starts
                    // from scratch.
                    if (pageNo == 1) {
                        investmentList.clear();
                        ptrFrame.refreshComplete();
                    }
                    // Advanced before the checks below, so from here on pageNo names the page
                    // after the one just received.
                    pageNo++;

                    if (investmentInfo.getData() != null && investmentInfo.getData().size() > 0) {
                        if (investmentInfo.getData().size() > 0) {
                            investmentList.addAll(investmentInfo.getData());
                            //已售罄的项目在各自所占的位置之间重新排序
                            for (Investment tempInvestment : investmentInfo.getData()) {
                                if (tempInvestment.getTradeStatus() == 3 || tempInvestment.getTradeStatus() == 7) {
                                    List<Investment> salesOutList = new ArrayList<>();
                                    List<Integer> salesOutLocationList = new ArrayList<>();
                                    for (Investment temp : investmentList) {
                                        if (temp.getTradeStatus() == 3 || temp.getTradeStatus() == 7) {
                                            salesOutList.add(temp);
                                            salesOutLocationList.add(investmentList.indexOf(temp));
                                        }
                                    }

                                    if (salesOutList.size() > 0 && lastOrder != 0)
                                        Collections.sort(salesOutList, new MyComparator());
                                    int j = 0;
                                    for (Integer integer : salesOutLocationList) {
                                        investmentList.remove(integer.intValue());
                                        investmentList.add(integer.intValue(), salesOutList.get(j));
                                        j++;
                                    }
                                    break;
                                }
                            }
                            // Rebuilds every row, because the reordering above can move items that
                            // were already on screen.
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                    // The load-more footer returns to Normal, so the scroll listener will ask for
                    // the next page.
                    if (pageNo > 1) {
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }

                    // pageNo is 2 only right after page 1 was accepted, that is, when a refresh or
                    // sort change has finished. The sort buttons come back 1000 ms later.
                    if (pageNo == 2) {
                        Log.e("cyy", "刷新完成 lastOrder=" + lastOrder);
                        MyHandler myHandler = new MyHandler(InvestFragment.this);
                        myHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    // An error status has no body, and ends as a failed request does.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (requestPage != pageNo) {
                    return;
                }
                Log.e("cyy", "请求直投列表失败");
                // The footer goes back to Normal, so a later scroll asks for the page again. Only a
                // failed first-page request ends the pull-to-refresh and re-enables the sort
                // buttons.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                if (pageNo == 1) {
                    ptrFrame.refreshComplete();
                    MyHandler myHandler = new MyHandler(InvestFragment.this);
                    myHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    /**
     * Each sort control moves to its own ascending mode from any other mode, and when already
     * ascending it switches to descending. For example, three clicks on the rate control give 1,
     * then 2, then 1 again: in mode 2 the test lastOrder != 1 holds, so the control is reset to
     * gray and made ascending once more. Every change scrolls to the top and reloads from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.defaultOrder:
                Log.e("cyy", "点击默认排序");
                // Clicking the default order while it is already selected does nothing, and
                // neither does anything else that reaches no case.
                if (lastOrder != 0) {
                    recoverSortColor();
                    defaultOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                    lastOrder = 0;
                    // Jumps to the top so the pull-to-refresh header can open and the reloaded
                    // list is seen from its first row.
                    recyclerView.scrollToPosition(0);
                    ptrFrame.autoRefresh();
                }
                break;
            case R.id.earningRateOrder:
                if (lastOrder != 1) {
                    Log.e("cyy", "点击收益率升序");
                    recoverSortColor();
                    earningRateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                    earningRateImg.setImageResource(R.drawable.arrow_up_red);
                    lastOrder = 1;
                    recyclerView.scrollToPosition(0);
                    ptrFrame.autoRefresh();
                } else {
                    // Here the label is already red from the ascending click, so only the arrow
                    // changes and recoverSortColor is not needed.
                    Log.e("cyy", "点击收益率降序");
                    earningRateImg.setImageResource(R.drawable.arrow_down_red);
                    lastOrder = 2;
                    recyclerView.scrollToPosition(0);
                    ptrFrame.autoRefresh();
                }
                break;
            case R.id.periodsOrder:
                if (lastOrder != 3) {
                    Log.e("cyy", "点击期数升序");
                    recoverSortColor();
                    periodsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                    periodsImg.setImageResource(R.drawable.arrow_up_red);
                    lastOrder = 3;
                    recyclerView.scrollToPosition(0);
                    ptrFrame.autoRefresh();
                } else {
                    Log.e("cyy", "点击期数降序");
                    periodsImg.setImageResource(R.drawable.arrow_down_red);
                    lastOrder = 4;
                    recyclerView.scrollToPosition(0);
                    ptrFrame.autoRefresh();
                }
                break;
        }
    }

    /**
     * Turns the control for the current lastOrder back to black text and a gray arrow of the same
     * direction. It switches on the old value, so it must run before lastOrder is changed.
     */
    private void recoverSortColor() {
        switch (lastOrder) {
            case 0:
                defaultOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                break;
            case 1:
                earningRateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                earningRateImg.setImageResource(R.drawable.arrow_up_gray);
                break;
            case 2:
                earningRateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                earningRateImg.setImageResource(R.drawable.arrow_down_gray);
                break;
            case 3:
                periodsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                periodsImg.setImageResource(R.drawable.arrow_up_gray);
                break;
            case 4:
                periodsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                periodsImg.setImageResource(R.drawable.arrow_down_gray);
                break;
        }
    }

    /**
     * Blocks or allows sort changes. It is disabled in onRefreshBegin and enabled again through
     * MyHandler.
     */
    private void setEnable(boolean status) {
        defaultOrder.setEnabled(status);
        earningRateOrder.setEnabled(status);
        periodsOrder.setEnabled(status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used when an item opens the detail screen. When that screen
        // answers with result code 100, the list is reloaded from page 1 in the current sort
        // order.
        if (requestCode == 100 && resultCode == 100) {
            //详情页返回结果，刷新数据
            pageNo = 1;
            recyclerView.scrollToPosition(0);
            ptrFrame.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started, under the same page name.
        MobclickAgent.onPageEnd(mPageName);
    }

    //排序
    class MyComparator implements Comparator<Investment> {

        @Override
        public int compare(Investment lhs, Investment rhs) {
            // Reads lastOrder at each comparison, so the order always follows the current sort
            // mode. Mode 0 or any other value returns 0, and because Collections.sort is stable
            // that leaves the items in their current order.
            if (lastOrder == 1) {
                //按收益率升序比较
                return Double.compare(lhs.getRate(), rhs.getRate());
            } else if (lastOrder == 2) {
                //按收益率降序比较
                return Double.compare(rhs.getRate(), lhs.getRate());
            } else if (lastOrder == 3) {
                //按期数升序比较
                return Integer.compare(lhs.getPeriods(), rhs.getPeriods());
            } else if (lastOrder == 4) {
                //按期数降序比较
                return Integer.compare(rhs.getPeriods(), lhs.getPeriods());
            }
            return 0;
        }
    }

    /**
     * Holds the fragment only through a weak reference, so a pending delayed message does not keep
     * a closed fragment from being collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<InvestFragment> weakReference;

        public MyHandler(InvestFragment myFragment) {
            weakReference = new WeakReference<>(myFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // What 1 is the only message sent, and it re-enables the sort buttons. Any other what
            // is ignored.
            switch (msg.what) {
                case 1:
                    // 加载完成后恢复排序按钮可用
                    Log.e("cyy", "handleMessage");
                    InvestFragment fragment = weakReference.get();
                    // The fragment may already have been collected during the one-second delay,
                    // and then there is nothing to enable.
                    if (fragment != null) {
                        fragment.setEnable(true);
                    }
                    break;
            }
        }
    }

    /**
     * Looks up each child view of a row once, so later binds can reuse them.
     */
    private class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView investmentTitle, incomeRate, timeLimit, rightContent, rightLabel, progress;
        ProgressBar progressBar;
        View itemView;
        ImageView investmentStatusImg;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            investmentTitle = (TextView) itemView.findViewById(R.id.investmentTitle);
            incomeRate = (TextView) itemView.findViewById(R.id.incomeRate);
            timeLimit = (TextView) itemView.findViewById(R.id.middleContent);
            rightContent = (TextView) itemView.findViewById(R.id.rightContent);
            rightLabel = (TextView) itemView.findViewById(R.id.rightLabel);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            progress = (TextView) itemView.findViewById(R.id.progress);
            investmentStatusImg = (ImageView) itemView.findViewById(R.id.statusImg);
        }
    }

    /**
     * Draws investmentList as rows. It is wrapped in the header-and-footer adapter that the
     * recycler view actually uses.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {
        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyRecyclerViewHolder(LayoutInflater.from(getContext()).
                    inflate(R.layout.investment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyRecyclerViewHolder holder, int position) {
            // The title joins the type name with the product number, and the span styles only the
            // number part. A 2-character name and 3-character number give a span from 2 to 5.
            SpannableString titleText = new SpannableString(investmentList.get(holder.getAdapterPosition()).getPrdTypeName() +
                    investmentList.get(holder.getAdapterPosition()).getPrdNumber());
            titleText.setSpan(new TextAppearanceSpan(getContext(), R.style.titleSmall),
                    investmentList.get(holder.getAdapterPosition()).getPrdTypeName().length(), (investmentList.get(holder.getAdapterPosition()).getPrdTypeName() +
                            investmentList.get(holder.getAdapterPosition()).getPrdNumber()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.investmentTitle.setText(titleText, TextView.BufferType.SPANNABLE);
            //收益率；有贴息时显示 剩余收益率+贴息收益率
            if (investmentList.get(holder.getAdapterPosition()).getActivitiesRate() == 0) {
                // Locale.US keeps a dot as the decimal sign whatever the device locale is. A
                // remaining rate of 7.5 with an activity rate of 1 shows as 7.50%+1.00%, and with
                // no activity rate a rate of 8 shows as 8.00%.
                holder.incomeRate.setText(String.format(Locale.US, "%.2f", investmentList.get(holder.getAdapterPosition()).getRate()));
                holder.incomeRate.append("%");
            } else {
                holder.incomeRate.setText(String.format(Locale.US, "%.2f", investmentList.get(holder.getAdapterPosition()).getRemainingRate()));
                holder.incomeRate.append("%+");
                holder.incomeRate.append(String.format(Locale.US, "%.2f", investmentList.get(holder.getAdapterPosition()).getActivitiesRate()));
                holder.incomeRate.append("%");
            }
            //期限
            SpannableString timeLimitText = new SpannableString(investmentList.get(holder.getAdapterPosition()).getPeriods() + "个月");
            // The span covers the last two characters, the month unit. For 12 periods the text is
            // 4 characters long and the span runs from 2 to 4.
            timeLimitText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack),
                    (investmentList.get(holder.getAdapterPosition()).getPeriods() + "个月").length() - 2,
                    (investmentList.get(holder.getAdapterPosition()).getPeriods() + "个月").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.timeLimit.setText(timeLimitText, TextView.BufferType.SPANNABLE);
            //剩余可投金额
            if (investmentList.get(holder.getAdapterPosition()).getTradeStatus() == 0) {
                // Status 0 shows the remaining amount and the progress bar. Status 3 or 7 shows
                // the full-scale count, 1 shows the next pay date, and 4 shows the finish date.
                holder.investmentStatusImg.setImageResource(R.drawable.investment_card_on_sale);
                holder.rightLabel.setText("可投金额");
                String rightText = (String.format(Locale.US, "%.2f",
                        investmentList.get(holder.getAdapterPosition()).getRemainingAmount())) + "元";
                SpannableString rightContentText = new SpannableString(rightText);
                // The span styles only the final currency character. 1500 becomes 1500.00 plus one
                // character, and the span runs from 7 to 8.
                rightContentText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack),
                        rightText.length() - 1, rightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightContent.setText(rightContentText, TextView.BufferType.SPANNABLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                // The bar takes the whole-number part while the label shows the full value, so a
                // progress of 45.6 gives a bar at 45 and the text 45.6%.
                holder.progressBar.setProgress((int) (investmentList.get(holder.getAdapterPosition()).getProgress()));
                holder.progress.setText(investmentList.get(holder.getAdapterPosition()).getProgress() + "%");
            } else if (investmentList.get(holder.getAdapterPosition()).getTradeStatus() == 3 ||
                    investmentList.get(holder.getAdapterPosition()).getTradeStatus() == 7) {
                holder.investmentStatusImg.setImageResource(R.drawable.investment_card_full_scale);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.rightLabel.setText("满标人次");
                holder.rightContent.setText(investmentList.get(holder.getAdapterPosition()).getFullScaleCount() + "");
            } else if (investmentList.get(holder.getAdapterPosition()).getTradeStatus() == 1) {
                holder.investmentStatusImg.setImageResource(R.drawable.investment_card_repayment);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.rightLabel.setText("下一还款日");
                // Shows only the first ten characters of the time string. A shorter string makes
                // substring throw StringIndexOutOfBoundsException.
                holder.rightContent.setText(investmentList.get(holder.getAdapterPosition()).getNextPayTime().substring(0, 10));
            } else if (investmentList.get(holder.getAdapterPosition()).getTradeStatus() == 4) {
                holder.investmentStatusImg.setImageResource(R.drawable.investment_card_finish);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.rightLabel.setText("结束时间");
                holder.rightContent.setText(investmentList.get(holder.getAdapterPosition()).getFinishTime().substring(0, 10));
            }

            // The listener reads the holder's position when clicked, not when bound, so it opens
            // the item now shown in that row. Request code 100 is what onActivityResult checks
            // for.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InvestmentDetail.class);
                    intent.putExtra("crmOrderId", investmentList.get(holder.getAdapterPosition()).getCrmOrderId());
                    intent.putExtra("type", "直投");
                    startActivityForResult(intent, 100);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first page is accepted, so the list starts empty while the first
            // refresh runs.
            return investmentList.size();
        }
    }
}
