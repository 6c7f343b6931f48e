/*
 * A fragment that lists transfer items (Assign) in pages fetched through the Retrofit service,
 * with pull-to-refresh, load-more on scroll and three sort controls. Pulling down, a sort tap or a
 * result from the detail screen resets pageNo to 1 and calls getData, while the scroll listener
 * calls getData for the next page until the list reaches the server total. getData tags each
 * request with listGeneration, so responses from a load that a newer first-page request replaced
 * are dropped. Sort taps disable the sort controls, and MyHandler enables them again one second
 * after a first-page request ends.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import com.garlelor.falcon.WebviewActivity;
import com.garlelor.falcon.assign.model.Assign;
import com.garlelor.falcon.assign.model.AssignInfo;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class AssignFragment extends Fragment implements View.OnClickListener {

    private List<Assign> assignList;
    private MyAdapter myAdapter;
    RecyclerView recyclerView;
    /**
     * Total item count from the latest accepted response; load-more compares the list size with
     * it. It starts at Integer.MAX_VALUE so load-more is allowed before any response arrives, and
     * being static it is shared by all instances of this fragment and kept when one is recreated.
     */
    private static int TOTAL_COUNTER = Integer.MAX_VALUE;
    public PtrClassicFrameLayout ptrFrame;
    private final String mPageName = "AssignFragment";
    /**
     * Next page to request. It is set to 1 before a refresh and to the requested page plus one
     * after a response with a body, so a failed page is requested again next time.
     */
    private int pageNo = 1;
    private int pageSize = 6;
    /**
     * Raised each time a page-1 request starts. Every callback keeps the value it started with and
     * returns early if it changed, so a late load-more or an older refresh cannot touch the list
     * after a newer refresh has begun.
     */
    private int listGeneration;
    TextView defaultOrderText;
    LinearLayout earningRateOrder;
    TextView earningRateText;
    LinearLayout discountOrder;
    TextView discountOrderText;
    ImageView earningRateImg;
    ImageView discountImg;
    /**
     * Sort code sent as the third request argument: 1 for default, 4 or 2 for earning rate (up or
     * down arrow), 3 or 5 for discount (up or down arrow); recoverSortColor relies on the same
     * mapping.
     */
    private int lastSort = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_assign, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        LinearLayout toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#ff6560"));
        view.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        TextView rightButton = (TextView) view.findViewById(R.id.toolbar_right_text);
        title.setText("转 让");
        rightButton.setText("转让规则");
        defaultOrderText = (TextView) view.findViewById(R.id.defaultOrder);
        earningRateOrder = (LinearLayout) view.findViewById(R.id.earningRateOrder);
        earningRateText = (TextView) view.findViewById(R.id.earningRateText);
        discountOrder = (LinearLayout) view.findViewById(R.id.discountOrder);
        discountOrderText = (TextView) view.findViewById(R.id.discountOrderText);
        earningRateImg = (ImageView) view.findViewById(R.id.earningRateImg);
        discountImg = (ImageView) view.findViewById(R.id.discountImg);
        defaultOrderText.setOnClickListener(this);
        earningRateOrder.setOnClickListener(this);
        discountOrder.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFrame);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);

        assignList = new ArrayList<>();

        MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        mPtrHeader.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and wraps its
        // height.
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, Global.dpToPx(15), 0, Global.dpToPx(10));
        mPtrHeader.setPtrFrameLayout(ptrFrame);
        ptrFrame.setHeaderView(mPtrHeader);
        ptrFrame.addPtrUIHandler(mPtrHeader);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(500);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks recyclerView rather than the content view passed in, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Resetting pageNo first makes getData treat this as a first-page load, which
                // raises listGeneration and later clears the list.
                pageNo = 1;
                getData();
            }
        });

        // Posted so the first automatic refresh runs from the view's message queue after init
        // returns, instead of inside onCreateView; it fires onRefreshBegin and loads page 1.
        ptrFrame.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        myAdapter = new MyAdapter();
        //加载更多
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(myAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        Log.e("dev", "AssignFragment onResume");
    }

    /**
     * Called when the list is scrolled near its end; the footer state keeps duplicate page
     * requests from overlapping.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A footer already in Loading means a page request is still in flight, so a second one
            // is not sent.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Sample", "the state is Loading, just wait..");
                return;
            }
            // For example, with a total of 14 and pageSize 6: after two pages the list has 12
            // items, so page 3 is requested; once it adds the last 2 items, 14 is not below 14 and
            // the footer shows TheEnd.
            if (assignList.size() < TOTAL_COUNTER) {
                Log.e("dev", "Assign loading more");
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                getData();
            } else {
                Log.e("dev", "Assign the end");
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                return;
            }
        }
    };

    /**
     * Requests page pageNo with the current lastSort and applies the result in the callback. On
     * page 1 it replaces the list, on later pages it appends, and each path resets the footer and,
     * for page 1, schedules the sort controls to be enabled again.
     */
    private void getData() {
        // Kept in a final local because pageNo can change before the callback runs; the callback
        // decides clearing and the next page from this value.
        final int requestPage = pageNo;
        if (requestPage == 1) {
            listGeneration++;
        }
        final int generation = listGeneration;
        Call<AssignInfo> call = RetrofitSingleton.falconService().getData(pageNo, pageSize, lastSort);
        call.enqueue(new retrofit2.Callback<AssignInfo>() {
            @Override
            public void onResponse(Response<AssignInfo> response) {
                // Drops a response that belongs to a load replaced by a newer first-page request.
                if (generation != listGeneration) {
                    return;
                }
                ptrFrame.refreshComplete();
                // A null body also arrives for a non-2xx HTTP response in Retrofit 2, so that case
                // takes the else branch below as well.
                if (response.body() != null) {
                    AssignInfo assignInfo = response.body();
                    // The total is refreshed from every accepted response, so a shrinking or
                    // growing server list moves the load-more limit.
                    TOTAL_COUNTER = assignInfo.getTotal();
                    if (requestPage == 1) {
                        ptrFrame.refreshComplete();
                        // Cleared only when the response for page 1 arrives, not when the refresh
                        // starts, so the old rows stay visible until new data replaces them.
                        assignList.clear();
                    }
                    // Computed from requestPage rather than incremented, so for example a page-1
                    // response always sets pageNo to 2.
                    pageNo = requestPage + 1;
                    if (assignInfo.getData() != null) {
                        if (assignInfo.getData().size() > 0) {
                            List<Assign> assigns = assignInfo.getData();
                            assignList.addAll(assigns);
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                    if (pageNo > 1) {
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                    // pageNo is 2 only after a page-1 response, so the sort controls are enabled
                    // again one second after a refresh or a sort change completes, not after
                    // load-more pages.
                    if (pageNo == 2) {
                        new MyHandler(AssignFragment.this).sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    // Without a body, pageNo and the list are left unchanged, and for page 1 the
                    // controls are still enabled again so the user can retry a sort.
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    if (requestPage == 1) {
                        new MyHandler(AssignFragment.this).sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("dev", "请求债权转让列表失败");
                if (generation != listGeneration) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                if (requestPage == 1) {
                    ptrFrame.refreshComplete();
                    new MyHandler(AssignFragment.this).sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView assignTitle;
        private TextView incomeRate, middleLabel, middleContent, rightLabel, rightContent, progress;
        private ImageView assignStatusImg;
        private ProgressBar progressBar;

        /**
         * Binds the views of the shared item layout once per holder; the progress bar and its text
         * stay hidden for every row of this list.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            assignTitle = (TextView) itemView.findViewById(R.id.investmentTitle);
            incomeRate = (TextView) itemView.findViewById(R.id.incomeRate);
            middleLabel = (TextView) itemView.findViewById(R.id.middleLabel);
            middleContent = (TextView) itemView.findViewById(R.id.middleContent);
            rightLabel = (TextView) itemView.findViewById(R.id.rightLabel);
            rightContent = (TextView) itemView.findViewById(R.id.rightContent);
            assignStatusImg = (ImageView) itemView.findViewById(R.id.statusImg);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            progress = (TextView) itemView.findViewById(R.id.progress);
            progressBar.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.INVISIBLE);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.investment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // The title is the type name followed by the number; the span covers only the number.
            // For example, a name of length 2 and a number of length 3 give a span from 2 to 5
            // drawn with titleSmall.
            SpannableString titleText = new SpannableString(assignList.get(position).getPrdTypeName() + assignList.get(position).getPrdNumber());
            titleText.setSpan(new TextAppearanceSpan(getContext(), R.style.titleSmall), assignList.get(position).getPrdTypeName().length(), (assignList.get(position).getPrdTypeName() + assignList.get(position).getPrdNumber()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.assignTitle.setText(titleText, TextView.BufferType.SPANNABLE);

            // Formats with two decimals in Locale.US so the decimal mark is a dot; only the
            // trailing percent sign gets smallRed. For example, a rate of 8.5 gives "8.50%" with
            // the span from 4 to 5.
            SpannableString incomeRateText = new SpannableString(String.format(Locale.US,"%.2f",assignList.get(position).getRate()) + "%");
            incomeRateText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallRed), (String.format(Locale.US,"%.2f",assignList.get(position).getRate()) + "%").length() - 1, (String.format(Locale.US,"%.2f",assignList.get(position).getRate())  + "%").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.incomeRate.setText(incomeRateText, TextView.BufferType.SPANNABLE);
            holder.incomeRate.setTextSize(16);

            holder.middleLabel.setText("打折率");
            // The same pattern as the rate: two decimals, a percent sign, and only the last
            // character styled, here with smallYellow.
            SpannableString middleContentText = new SpannableString(String.format(Locale.US,"%.2f",assignList.get(position).getDiscount()) + "%");
            middleContentText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallYellow), (String.format(Locale.US,"%.2f",assignList.get(position).getDiscount()) + "%").length() - 1, (String.format(Locale.US,"%.2f",assignList.get(position).getDiscount()) + "%").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.middleContent.setText(middleContentText, TextView.BufferType.SPANNABLE);
            holder.middleContent.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_font));

            // Status 0 shows the remaining amount with one image, status 2 shows the transfer
            // amount with another. Only these two statuses set the right column and the status
            // image.
            if (assignList.get(position).getStatus() == 0) {
                holder.rightLabel.setText("剩余金额");
                // The last character, the currency unit, gets smallBlack, the same
                // single-character span as the percent signs above.
                String rightText = String.format(Locale.US,"%.2f",assignList.get(position).getRemainingAmount()) + "元";
                SpannableString rightContentText = new SpannableString(rightText);
                rightContentText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), rightText.length() - 1, rightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightContent.setText(rightContentText, TextView.BufferType.SPANNABLE);
                holder.assignStatusImg.setImageResource(R.drawable.assign_on_sale);
            } else if (assignList.get(position).getStatus() == 2) {
                holder.rightLabel.setText("债权金额");
                String rightText = String.format(Locale.US,"%.2f",assignList.get(position).getTransferAmt()) + "元";
                SpannableString rightContentText = new SpannableString(rightText);
                rightContentText.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), rightText.length() - 1, rightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightContent.setText(rightContentText, TextView.BufferType.SPANNABLE);
                holder.assignStatusImg.setImageResource(R.drawable.investment_card_finish);
            }

            // The listener reads getAdapterPosition at click time instead of the bound position,
            // so it picks the row's current item even after the list has changed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), InvestmentDetail.class);
                    intent.putExtra("saleId", assignList.get(holder.getAdapterPosition()).getSaleId());
                    intent.putExtra("custInfoId", assignList.get(holder.getAdapterPosition()).getCustInfoId());
                    intent.putExtra("status", assignList.get(holder.getAdapterPosition()).getStatus());
                    intent.putExtra("type", "转让");
                    // Request code 100 is matched in onActivityResult, which reloads the list when
                    // the detail screen returns result code 100.
                    startActivityForResult(intent, 100);
                }
            });
        }

        @Override
        public int getItemCount() {
            return assignList.size();
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("dev", "点击");
        switch (v.getId()) {
            case R.id.toolbar_right_text:
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", "https://www.lender.example/jsp/mobileWeb/contract/transferRule.jsp");
                startActivity(intent);
                break;

            case R.id.defaultOrder:
                // Tapping default while it is already active does nothing, so no reload and no
                // disabling happen.
                if (lastSort != 1) {
                    recoverSortColor();
                    defaultOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                    lastSort = 1;
                    ptrFrame.autoRefresh();
                    setEnable(false);
                }
                break;

            case R.id.earningRateOrder:
                recoverSortColor();
                earningRateText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                // The first tap, or a tap coming from another sort, selects 4 with an up arrow; a
                // tap while 4 is active switches to 2 with a down arrow, and a tap while 2 is
                // active goes back to 4 because 2 is not 4.
                if (lastSort != 4) {
                    earningRateImg.setImageResource(R.drawable.arrow_up_red);
                    lastSort = 4;
                } else {
                    earningRateImg.setImageResource(R.drawable.arrow_down_red);
                    lastSort = 2;
                }
                ptrFrame.autoRefresh();
                setEnable(false);
                break;

            case R.id.discountOrder:
                recoverSortColor();
                discountOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                // Same toggle as earning rate: 3 with an up arrow first, 5 with a down arrow on a
                // repeat tap, and back to 3 from 5.
                if (lastSort != 3) {
                    discountImg.setImageResource(R.drawable.arrow_up_red);
                    lastSort = 3;
                } else {
                    discountImg.setImageResource(R.drawable.arrow_down_red);
                    lastSort = 5;
                }
                ptrFrame.autoRefresh();
                setEnable(false);
                break;
        }
    }

    /**
     * Enables or disables all three sort controls together; a disabled view receives no clicks,
     * which blocks sort taps while a reload is running.
     */
    private void setEnable(boolean b) {
        defaultOrderText.setEnabled(b);
        earningRateOrder.setEnabled(b);
        discountOrder.setEnabled(b);
    }

    /**
     * Resets only the control that lastSort points at to black text, keeping its arrow direction
     * but in gray, so it has to run before lastSort changes.
     */
    private void recoverSortColor() {
        switch (lastSort) {
            case 5:
                discountOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                discountImg.setImageResource(R.drawable.arrow_down_gray);
                break;

            case 4:
                earningRateText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                earningRateImg.setImageResource(R.drawable.arrow_up_gray);
                break;

            case 3:
                discountOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                discountImg.setImageResource(R.drawable.arrow_up_gray);
                break;

            case 2:
                earningRateText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                earningRateImg.setImageResource(R.drawable.arrow_down_gray);
                break;

            case 1:
                defaultOrderText.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 from the detail screen reloads from the top; scrolling to position 0
        // first makes the refreshed first page the visible one.
        if (requestCode == 100 && resultCode == 100) {
            pageNo = 1;
            recyclerView.scrollToPosition(0);
            ptrFrame.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Static with a weak reference so a delayed message does not keep a destroyed fragment alive;
     * if the fragment has been collected, the message does nothing.
     */
    private static class MyHandler extends Handler {

        WeakReference<AssignFragment> weakReference;

        public MyHandler(AssignFragment assignFragment) {
            weakReference = new WeakReference<>(assignFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the only one sent, each time with a one-second delay from getData,
                // and it enables the sort controls again.
                case 1:
                    Log.e("dev", "handleMessage");
                    AssignFragment fragment = weakReference.get();
                    if (fragment != null) {
                        fragment.setEnable(true);
                    }
                    break;
            }
        }
    }
}
