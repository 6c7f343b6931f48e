/*
 * Shows the user's vouchers in a paged, pull-to-refresh list. When opened with the "investment"
 * type argument, it also lets the user pick an unused voucher and return it to the calling
 * activity. A pull refresh resets pageIndex to 1 and calls loadVouchers, while the scroll listener
 * advances pageIndex before calling the same method; both share pageIndex, pageSize and total.
 * Each reply is checked against the page it asked for, so a reply for a page that is no longer
 * current is dropped, and a failed request for a later page rolls pageIndex back. The adapter
 * replaces its items on page one and appends them on later pages.
 */
package com.garlelor.falcon.account.redpacket.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.redpacket.BeanRedPacket;
import com.garlelor.falcon.retrofit.model.mine.redpacket.BeanRedPacketList;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.widget.recyclerview.EndlessScrollListener;
import com.garlelor.falcon.widget.recyclerview.LoadingFooter;
import com.garlelor.falcon.widget.recyclerview.LoadingFooterHelper;
import com.garlelor.falcon.widget.recyclerview.WrapperAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPacketListFragment extends BaseLazyFragment {

    /**
     * Name passed to the analytics page start and end calls in onResume and onPause; both calls
     * use this same string so they pair up.
     */
    private final String pageName = "MyVouchersFragment";

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrLayout;
    private RedPacketAdapter adapter;

    private List<BeanRedPacket> redPackets = new ArrayList<>();
    private CardView card;
    private TextView amountTypeText;
    private TextView useText;
    /**
     * Stays empty unless the "investment" argument is given; onBindViewHolder uses it to decide
     * which click action unused vouchers get.
     */
    private String voucherType="";

    /**
     * One-based page that is being requested or was last requested; onLoadMore moves it forward
     * before a request and rollbackPage moves it back when that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Item count reported by the server in the last successful reply; together with pageIndex and
     * pageSize it decides whether another page exists.
     */
    private int total = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_packet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        card=(CardView)view.findViewById(R.id.card);
        amountTypeText=(TextView)view.findViewById(R.id.amountType) ;
        useText=(TextView)view.findViewById(R.id.use);

        findView(R.id.empty_tip);

        // Arguments are optional; a missing bundle or any type other than "investment" leaves
        // voucherType empty, so vouchers are shown without the pick-and-return action.
        Bundle bundle=getArguments();
        final String type;
        if(bundle!=null){
            type=bundle.getString("type", "");
            if(type.equals("investment")){
                 voucherType="investment";
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        PtrRefreshHelper.setupRefreshHeader(getActivity(), ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Without a network the refresh ends at once, so the header does not keep spinning
                // with no request behind it.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    ptrFrameLayout.refreshComplete();
                    return;
                }
                // The load runs 250 ms after the pull begins and resets to the first page, so the
                // reply replaces the list rather than appending to it.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        loadVouchers();
                    }
                }, 250);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Passing the RecyclerView as the content view means a pull only starts a refresh
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view1);
            }
        });

        // The adapter starts with the shared redPackets list, and the wrapper adds the footer row
        // that LoadingFooterHelper switches between its loading, normal and end states.
        adapter = new RedPacketAdapter(redPackets);
        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(loadMoreListener);

        // Posted so the automatic first refresh runs after the view is attached, which loads page
        // one when the fragment first appears.
        ptrLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        });
    }

    /**
     * Fetches the page held in pageIndex at call time, so callers must set pageIndex first. That
     * page number is captured in requestPage so the callback can tell whether it is still the page
     * wanted.
     */
    private void loadVouchers() {
        final int requestPage = pageIndex;
        Call<BeanRedPacketList> call = RetrofitClient.getApi().getRedPacketList(UserStore.getUserId(), "2", pageIndex, pageSize);
        call.enqueue(new Callback<BeanRedPacketList>() {
            @Override
            public void onResponse(Call<BeanRedPacketList> call, Response<BeanRedPacketList> response) {
                // Both the refresh header and the footer are reset before any other check, so
                // neither stays in its loading state, even for a dropped or failed reply.
                ptrLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                // A reply for a page that is no longer current is ignored. For example, if a pull
                // refresh sets pageIndex to 1 while page 2 is still loading, the page 2 reply is
                // dropped instead of being appended to the fresh list.
                if (requestPage != pageIndex) {
                    return;
                }
                try {
                    if (null == response || null == response.body()) {
                        rollbackPage(requestPage);
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    // A response code of 1 is handled as success; any other code rolls the page
                    // back and shows the server's info text.
                    if (1 == response.body().getResponseCode()) {
                        total = response.body().getTotal();
                        List<BeanRedPacket> redPacketList = response.body().getData();
                        TextView textView = (TextView) findView(R.id.empty_tip);
                        // An empty or missing page hides the list and shows the empty tip and the
                        // card labels; this branch is reached for any page, not just the first.
                        if (redPacketList == null || redPacketList.size() <= 0) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText("暂无代金券");
                            recyclerView.setVisibility(View.GONE);
                            useText.setText("暂无代金券");
                            amountTypeText.setText("代金券");

                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            card.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);

                            // Page one replaces the adapter data and later pages are appended, so
                            // a refresh does not duplicate rows.
                            if (pageIndex == 1) {
                                adapter.setData(redPacketList);
                            } else {
                                adapter.addData(redPacketList);
                            }
                        }
                    } else {
                        rollbackPage(requestPage);
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BeanRedPacketList> call, Throwable t) {
                ptrLayout.refreshComplete();
                LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                // A network failure rolls back a load-more page, so the next scroll asks for the
                // same page again.
                rollbackPage(requestPage);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Undoes the pageIndex++ from onLoadMore after a failed request. The first page is never
     * rolled back, and nothing changes if pageIndex has since moved on. For example, a failed page
     * 3 request with pageIndex still 3 sets it to 2, so the next scroll requests page 3 again.
     */
    private void rollbackPage(int requestPage) {
        if (requestPage > 1 && requestPage == pageIndex) {
            pageIndex--;
        }
    }

    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(View v) {
            super.onLoadMore(v);
            // Scroll events are ignored while a page is already loading, so this listener runs one
            // request at a time.
            if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                return;
            }
            // Another page exists while the rows already requested are fewer than total. With
            // pageSize 10 and total 25, pages 2 and 3 load when pageIndex is 1 and 2; at pageIndex
            // 3 the check 30 < 25 fails and the footer shows the end state.
            if (pageIndex * pageSize < total) {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                // The footer is set to loading before the network check, so it must be reset here
                // when the request is skipped.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                    return;
                }
                pageIndex++;
                loadVouchers();
            } else {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Binds BeanRedPacket items to card rows, using each item's status string to choose labels,
     * backgrounds and click handling.
     */
    public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.RedPacketViewHolder> {

        private List<BeanRedPacket> items = new ArrayList<>();

        public RedPacketAdapter(List<BeanRedPacket> items) {
            this.items = items;
        }

        /**
         * A non-null list becomes the backing list itself, so later addData calls append into that
         * list; a null list clears the current one.
         */
        public void setData(List<BeanRedPacket> data) {
            if (data != null) {
                items = data;
            } else {
                //没有数据
                items.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Appends after the last current item; a null page is ignored and no change is signalled.
         */
        public void addData(List<BeanRedPacket> data) {
            if (data != null) {
                items.addAll(items.size(), data);
                notifyDataSetChanged();
            }
        }

        @Override
        public RedPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_red_packet, parent, false);
            return new RedPacketViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RedPacketViewHolder holder, int position) {
            // Holders are reused, so both click listeners are cleared first; otherwise a row once
            // bound to an unused voucher would keep its click action after being rebound to
            // another status.
            final BeanRedPacket item = items.get(position);
            holder.rootView.setOnClickListener(null);
            holder.line1.setOnClickListener(null);
            holder.amount.setText(item.getAmount());
            holder.amountTypeLabel.setText("代金券");

            // Statuses other than "0", "1" and "2" set only the amount and type label, so the
            // other views keep whatever a previous binding left in a reused holder.
            if ("0".equals(item.getStatus())) { //过期
                holder.dataPoor.setVisibility(View.INVISIBLE);
                holder.useLabel.setTextColor(Color.parseColor("#828282"));
                holder.useLabel.setText("已过期");
                holder.expireTime.setVisibility(View.VISIBLE);

                // Every hyphen in the create and expire times is replaced with a slash before the
                // two are joined into the validity text.
                String beginTime = item.getCreateTime().replace("-", "/");
                String endTime = item.getExpireTime().replace("-", "/");
                holder.expireTime.setText("使用期限:" + beginTime + "-" + endTime);
                holder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);

            } else if ("1".equals(item.getStatus())) { //未使用
                holder.dataPoor.setVisibility(View.VISIBLE);
                // Builds the days-left text from getDataPoor exactly as returned, without parsing
                // it.
                String str = "(" + item.getDataPoor() + "天过期)";
                holder.dataPoor.setText(str);
                holder.useLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                holder.useLabel.setText("立即使用");
                holder.expireTime.setVisibility(View.VISIBLE);
                holder.line.setBackgroundResource(R.drawable.bg_red_packet_card2);
                String beginTimeNoUse = item.getCreateTime().replace("-", "/");
                String endTimeNoUse = item.getExpireTime().replace("-", "/");
                holder.expireTime.setText("使用期限:" + beginTimeNoUse + "-" + endTimeNoUse);

                // In investment mode, tapping the whole card picks this voucher. It marks the
                // card, writes the amount into the host activity's voucherAmount view, then
                // returns the id and amount with result code 100 and closes the activity. The
                // voucherAmount view must exist in the host activity's layout.
                if(voucherType.equals("investment")){
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.useVoucherImg.setVisibility(View.VISIBLE);
                            TextView amountText=(TextView)getActivity().findViewById(R.id.voucherAmount);
                            amountText.setText(String.format("%s元",item.getAmount()));

                            Intent intent=new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("amount", item.getAmount());
                            getActivity().setResult(100, intent);
                            getActivity().finish();
                        }
                    });
                }else {
                    // Outside investment mode only the line1 area is clickable, and it closes the
                    // host activity with result code 400 and no data.
                    holder.line1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().setResult(400);
                            getActivity().finish();
                        }
                    });
                }
            }
            else if ("2".equals(item.getStatus())) {
                // Status "2" gets the same grey label colour and background as an expired voucher,
                // and no click action.
                holder.dataPoor.setVisibility(View.INVISIBLE);
                holder.useLabel.setText("已使用");
                holder.useLabel.setTextColor(Color.parseColor("#828282"));
                holder.expireTime.setVisibility(View.VISIBLE);
                String beginTime = item.getCreateTime().replace("-", "/");
                String endTime = item.getExpireTime().replace("-", "/");
                holder.expireTime.setText("使用期限:" + beginTime + "-" + endTime);
                holder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);
            }
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return items == null ? 0 : items.size();
        }

        public class RedPacketViewHolder extends RecyclerView.ViewHolder {

            public TextView amount, useLabel;
            TextView amountTypeLabel;
            TextView dataPoor;
            public TextView expireTime;
            public LinearLayout line, line1;
            private  View rootView;
            private TextView useVoucherImg;

            public RedPacketViewHolder(View itemView) {
                super(itemView);
                amount = (TextView) itemView.findViewById(R.id.amount);
                amountTypeLabel = (TextView) itemView.findViewById(R.id.amountType);
                useLabel = (TextView) itemView.findViewById(R.id.use);
                dataPoor = (TextView) itemView.findViewById(R.id.dataPoor);
                expireTime = (TextView) itemView.findViewById(R.id.expireTime);
                line = (LinearLayout) itemView.findViewById(R.id.line);
                line1 = (LinearLayout) itemView.findViewById(R.id.line1);
                rootView = itemView;
                useVoucherImg = (TextView) itemView.findViewById(R.id.useVoucherImg);
            }
        }
    }
}
