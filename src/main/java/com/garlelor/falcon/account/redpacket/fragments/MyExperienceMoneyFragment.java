/*
 * Shows a paged list of rate-raise coupons for the current user, fetched from the server with list
 * kind "4". A pull-to-refresh starts on its own once the view is set up; it waits 2000 ms, resets
 * pageIndex to 1 and calls loadExperienceMoney. Scrolling to the end makes loadMoreListener raise
 * pageIndex and call loadExperienceMoney again. That method replaces the adapter's list for page 1
 * and appends to it for later pages, and when a request fails it steps pageIndex back so the same
 * page is asked for next time. The refresh handler, the scroll listener and the response callback
 * share pageIndex, pageSize and totalCount, and MyAdapter draws each coupon in a gray unusable
 * style or a coloured usable style chosen by its type.
 */
package com.garlelor.falcon.account.redpacket.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.retrofit.model.mine.redpacket.BeanRedPacket;
import com.garlelor.falcon.retrofit.model.mine.redpacket.BeanRedPacketList;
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

//我的体验金
public class MyExperienceMoneyFragment extends BaseLazyFragment {

    private final String pageName = "MyExperienceMoneyFragment";
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Starting list handed to MyAdapter; the adapter swaps its own reference on each first-page
     * load.
     */
    private List<BeanRedPacket> dataList = new ArrayList<>();
    private View emptyTipView;

    /**
     * 1-based page last asked for. It is raised before a next-page request and lowered again when
     * that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total reported by the last successful answer. Until then it is 0, so loadMoreListener shows
     * the end footer instead of asking for a next page.
     */
    private int totalCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_packet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyTipView = view.findViewById(R.id.empty_tip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the pull ends at once and nothing is requested.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    frame.refreshComplete();
                    return;
                }
                // The request starts 2000 ms after the pull begins, and the header keeps
                // refreshing until a callback calls refreshComplete.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset inside the delayed task, so a next-page answer still in flight
                        // finds pageIndex changed and is dropped by the requestPage check.
                        pageIndex = 1;
                        loadExperienceMoney();
                    }
                }, 2000L);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        adapter = new MyAdapter(dataList);
        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(loadMoreListener);

        // Posted so that autoRefresh runs after initView returns. It triggers onRefreshBegin and
        // so the first load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private void loadExperienceMoney() {
        // Page this request is for, kept so the answer can be compared with pageIndex when it
        // arrives.
        final int requestPage = pageIndex;
        RetrofitClient.getApi().getRedPacketList(UserStore.getUserId(), "4", pageIndex, pageSize)
                .enqueue(new Callback<BeanRedPacketList>() {
                    @Override
                    public void onResponse(Call<BeanRedPacketList> call, Response<BeanRedPacketList> response) {
                        // The pull header and footer are reset before the stale check, so even an
                        // answer that is dropped ends the loading indicators.
                        refreshLayout.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        // Example: page 3 is in flight when a refresh sets pageIndex to 1. The
                        // page-3 answer sees 3 != 1 and is ignored, and the page-1 answer fills
                        // the list.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            // Stepping back lets the next scroll ask for the same page again. For
                            // example, a failed page 2 puts pageIndex back to 1, and page 1 itself
                            // is never lowered.
                            if (pageIndex > 1) pageIndex--;
                            return;
                        }
                        if (1 == response.body().getResponseCode()) {
                            // Stored before the data check, so even an empty page updates the
                            // end-of-list test in loadMoreListener.
                            totalCount = response.body().getTotal();
                            List<BeanRedPacket> dataList = response.body().getData();
                            if (dataList != null && dataList.size() > 0) {
                                emptyTipView.setVisibility(View.GONE);
                                // Page 1 replaces the whole list, as a refresh does; later pages
                                // append to it.
                                if (pageIndex == 1) {
                                    adapter.setData(dataList);
                                } else {
                                    adapter.addData(dataList);
                                }
                            } else {
                                // An empty later page changes nothing. An empty or null first page
                                // empties the list (setData clears on null) and shows the empty
                                // tip.
                                if (pageIndex == 1) {
                                    adapter.setData(dataList);
                                    emptyTipView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            ToastUtils.showToast(response.body().getInfo());
                            // A non-success code shows the server's message and rolls the page
                            // back like a failed request.
                            if (pageIndex > 1) pageIndex--;
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanRedPacketList> call, Throwable t) {
                        // A network failure resets the indicators and rolls the page back as a
                        // failed answer does, but without the requestPage check.
                        refreshLayout.refreshComplete();
                        LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Scroll events keep firing while a page loads; returning while the footer is in
            // Loading keeps it to one request at a time.
            if (LoadingFooter.LoadingState.Loading == LoadingFooterHelper.getState(recyclerView)) {
                return;
            }
            // More items remain while the pages loaded so far cover fewer items than totalCount.
            // With pageSize 10 and totalCount 25, pageIndex 2 gives 20 < 25 and loads page 3. Then
            // pageIndex 3 gives 30, which shows the end footer.
            if (pageIndex * pageSize < totalCount) {
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                    return;
                } else {
                    // Raised before the request, because loadExperienceMoney reads pageIndex to decide
                    // which page to fetch and whether to append.
                    pageIndex++;
                    loadExperienceMoney();
                }
            } else {//the end
                LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.TheEnd, null);
            }
        }
    };

    /**
     * Adapter over a list it may replace or extend; binding picks the look from each coupon's
     * status and type.
     */
    public class MyAdapter extends RecyclerView.Adapter {
        private List<BeanRedPacket> dataList = new ArrayList<>();

        public MyAdapter(List<BeanRedPacket> dataList) {
            this.dataList = dataList;
        }

        /**
         * A non-null list becomes the adapter's list by reference, so later addData calls append
         * to that same list; null clears the current list instead.
         */
        public void setData(List<BeanRedPacket> dataList) {
            if (dataList != null) {
                this.dataList = dataList;
            } else {
                this.dataList.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Appends at the end; a null list is ignored and no redraw is requested.
         */
        public void addData(List<BeanRedPacket> dataList) {
            if (dataList != null) {
                this.dataList.addAll(this.dataList.size(), dataList);
                notifyDataSetChanged();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final BeanRedPacket packet = dataList.get(position);
            viewHolder.tvCount.setText(NumberFormatter.format2Decimals(packet.getRate()));
            // Status "0" or "2" gives the gray, unusable look. Any other status, unknown ones
            // included, is drawn as usable.
            if ("0".equals(packet.getStatus()) || "2".equals(packet.getStatus())) {//不可用
                viewHolder.tvUsageLimit.setVisibility(View.INVISIBLE);
                viewHolder.tvUsageRules.setVisibility(View.INVISIBLE);
                if ("2".equals(packet.getStatus())) {//已用
                    viewHolder.tvUsage.setText("已使用");
                } else {//过期
                    viewHolder.tvUsage.setText("已过期");
                }
                viewHolder.tvUsage.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_bfbfbf));
                viewHolder.ivCouponLeft.setImageResource(R.drawable.raise_gray_left);
                viewHolder.ivCouponRight.setImageResource(R.drawable.raise_gray_right);
                // In the gray look only the label follows the type, while images and colour are
                // gray for all types. Types other than 1 to 3 leave the label as it was.
                switch (packet.getType()) {
                    case 1:
                        viewHolder.tvCouponType.setText("蓝色年化加息券");
                        break;
                    case 2:
                        viewHolder.tvCouponType.setText("红色年化加息券");
                        break;
                    case 3:
                        viewHolder.tvCouponType.setText("金色年化加息券");
                        break;
                    default:
                        break;
                }
            } else {//可用
                viewHolder.tvUsageLimit.setVisibility(View.VISIBLE);
                viewHolder.tvUsageRules.setVisibility(View.VISIBLE);
                //下划线
                viewHolder.tvUsageRules.getPaint().setFlags(viewHolder.tvUsageRules.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // Days left until expiry, followed by a fixed suffix.
                viewHolder.tvUsageLimit.setText(packet.getDataPoor() + "天过期");
                viewHolder.tvUsage.setText("立即使用");
                setCouponStyle(viewHolder, packet);
            }

            //优惠券点击
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(packet.getStatus())) {//可用
                        getActivity().setResult(404);
                        getActivity().finish();
                    }
                }
            });
            //使用规则点击
            viewHolder.tvUsageRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//H5
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.lending-site.example/appVirtualMoney/toRateCouponRulePage?type=" + packet.getType());
                    startActivity(intent);
                }
            });
        }

        /**
         * Sets the images, the action colour and the label for types 1, 2 and 3; any other type
         * changes none of them.
         */
        private void setCouponStyle(ViewHolder viewHolder, BeanRedPacket packet) {
            switch (packet.getType()) {
                case 1:
                    viewHolder.ivCouponLeft.setImageResource(R.drawable.raise_blue_left);
                    viewHolder.ivCouponRight.setImageResource(R.drawable.raise_blue_right);
                    viewHolder.tvUsage.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_69cfff));
                    viewHolder.tvCouponType.setText("蓝色年化加息券");
                    break;
                case 2:
                    viewHolder.ivCouponLeft.setImageResource(R.drawable.raise_red_left);
                    viewHolder.ivCouponRight.setImageResource(R.drawable.raise_red_right);
                    viewHolder.tvUsage.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_red));
                    viewHolder.tvCouponType.setText("红色年化加息券");
                    break;
                case 3:
                    viewHolder.ivCouponLeft.setImageResource(R.drawable.raise_yellow_left);
                    viewHolder.ivCouponRight.setImageResource(R.drawable.raise_yellow_right);
                    viewHolder.tvUsage.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fec963));
                    viewHolder.tvCouponType.setText("金色年化加息券");
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return dataList == null ? 0 : dataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_count)
            TextView tvCount;
            @BindView(R.id.tv_coupon_type)
            TextView tvCouponType;
            @BindView(R.id.tv_usage_limit)
            TextView tvUsageLimit;
            @BindView(R.id.tv_usage)
            TextView tvUsage;
            @BindView(R.id.tv_usage_rules)
            TextView tvUsageRules;
            @BindView(R.id.iv_coupon_left)
            ImageView ivCouponLeft;
            @BindView(R.id.iv_coupon_right)
            ImageView ivCouponRight;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are reported to analytics under pageName on resume and pause, so
        // each visible period is paired.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
